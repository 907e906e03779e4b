/*
 * Holds an upload reply with an integer status, a message and the stored value under "receipt";
 * only Gson sets the fields, and they are read through the getters.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiptResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("receipt")
    @Expose
    private String receipt;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getReceipt() {
        return receipt;
    }
}
