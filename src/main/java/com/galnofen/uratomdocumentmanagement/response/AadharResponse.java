/*
 * Holds a parsed upload reply with a numeric status, a message and the stored Aadhar file value;
 * Gson fills all three through the mapped JSON keys, since there are no setters.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AadharResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("aadhar")
    @Expose
    private String aadhar;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAadhar() {
        return aadhar;
    }
}
