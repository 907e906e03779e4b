/*
 * Holds an upload reply with an integer status, a message and the stored value under "bill"; Gson
 * sets the fields, and the getters return them unchanged, or null where a key is missing.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("bill")
    @Expose
    private String bill;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getBill() {
        return bill;
    }
}
