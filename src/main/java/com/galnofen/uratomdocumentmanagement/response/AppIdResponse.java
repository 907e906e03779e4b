/*
 * Reads a reply that gives a status, a message and the numeric "app_id" key as appId; Gson leaves
 * any absent key null.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppIdResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * This is a boxed Integer, so a missing app_id stays null, and unboxing it to int in a caller
     * would throw.
     */
    @SerializedName("app_id")
    @Expose
    private Integer appId;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getAppId() {
        return appId;
    }
}
