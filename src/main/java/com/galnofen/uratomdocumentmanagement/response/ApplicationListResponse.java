/*
 * Maps a list reply: a total plus a "records" array that Gson turns into ApplicationSummary
 * objects, one per array element and in order. Every summary field is a String, including app_id
 * and status, so callers parse or compare them as text.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationListResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Stays null when the reply has no records key, so callers check for null as well as for an
     * empty list before iterating.
     */
    @SerializedName("records")
    @Expose
    private List<ApplicationSummary> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<ApplicationSummary> getRecords() {
        return records;
    }

    /**
     * One array element. Unlike AppIdResponse, app_id is a String here, so both "12" and 12 in the
     * JSON read as the text 12.
     */
    public class ApplicationSummary {

        @SerializedName("app_id")
        @Expose
        private String appId;
        @SerializedName("app_type")
        @Expose
        private String appType;
        @SerializedName("app_code")
        @Expose
        private String appCode;
        @SerializedName("rooftop_capacity")
        @Expose
        private String rooftopCapacity;
        @SerializedName("consumer_name")
        @Expose
        private String consumerName;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("status_name")
        @Expose
        private String statusName;
        @SerializedName("created_time")
        @Expose
        private String createdTime;
        @SerializedName("discom")
        @Expose
        private String discom;
        /**
         * This flag is kept as raw text, and the code gives no meaning to its values.
         */
        @SerializedName("is_meter_charge")
        @Expose
        private String isMeterCharge;

        public String getAppId() {
            return appId;
        }

        public String getAppType() {
            return appType;
        }

        public String getAppCode() {
            return appCode;
        }

        public String getConsumerName() {
            return consumerName;
        }

        public String getStatus() {
            return status;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getDiscom() {
            return discom;
        }

        public String getRooftopCapacity() {
            return rooftopCapacity;
        }

        public String getIsMeterCharge() {
            return isMeterCharge;
        }
    }
}
