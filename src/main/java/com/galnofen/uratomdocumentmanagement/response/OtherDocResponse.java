/*
 * Holds an upload reply with an integer status, a message and the stored value under "other_doc";
 * DocumentListResponse uses the same key for an array, which is a different shape.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherDocResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("other_doc")
    @Expose
    private String otherDoc;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOtherDoc() {
        return otherDoc;
    }
}
