/*
 * Maps a dealer reply with status, dealer_id, name and message. status and dealerId are boxed
 * Integers, so absent keys read as null, and unboxing them to int would throw.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealerResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("dealer_id")
    @Expose
    private Integer dealerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getStatus() {
        return status;
    }

    public Integer getDealerId() {
        return dealerId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
