/*
 * Holds an upload reply with an integer status, a message and the stored value under "photo"; Gson
 * sets all three and leaves any missing key null.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("photo")
    @Expose
    private String photo;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoto() {
        return photo;
    }
}
