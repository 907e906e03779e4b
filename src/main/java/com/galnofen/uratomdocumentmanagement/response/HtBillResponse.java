/*
 * Holds a reply with an integer status, a message and the value under "ht_bill"; it has the same
 * shape as BillResponse apart from that last key, which Gson maps to htBill.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HtBillResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("ht_bill")
    @Expose
    private String htBill;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getHtBill() {
        return htBill;
    }
}
