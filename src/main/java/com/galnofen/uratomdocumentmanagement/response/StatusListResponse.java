/*
 * Maps a list reply of counts per status: a total plus a "records" array of StatusTotal, each
 * pairing a status_id with its total_record.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("records")
    @Expose
    private List<StatusTotal> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<StatusTotal> getRecords() {
        return records;
    }

    public class StatusTotal {

        @SerializedName("status_id")
        @Expose
        private String statusId;
        /**
         * The count arrives as a String, so sum counts with Integer.parseInt; joined as text, "3"
         * + "4" gives "34".
         */
        @SerializedName("total_record")
        @Expose
        private String totalRecord;

        public String getStatusId() {
            return statusId;
        }

        public String getTotalRecord() {
            return totalRecord;
        }
    }
}
