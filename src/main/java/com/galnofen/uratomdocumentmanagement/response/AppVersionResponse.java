/*
 * Holds the version reply's "app_version" and "force_update" keys, both as Strings, so any
 * comparison or flag test is left to the caller.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionResponse {

    @SerializedName("app_version")
    @Expose
    private String appVersion;
    @SerializedName("force_update")
    @Expose
    private String forceUpdate;

    public String getAppVersion() {
        return appVersion;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }
}
