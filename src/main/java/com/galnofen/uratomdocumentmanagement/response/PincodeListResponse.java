/*
 * Maps a list reply of pin codes: a total plus a "records" array that Gson turns into
 * PincodeRecord objects, each with an id, the code itself and its area name.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PincodeListResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("records")
    @Expose
    private List<PincodeRecord> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<PincodeRecord> getRecords() {
        return records;
    }

    public class PincodeRecord {

        /**
         * pincodeId and pincode are separate keys, both Strings, so a code sent as 123456 reads as
         * the text "123456".
         */
        @SerializedName("pincode_id")
        @Expose
        private String pincodeId;
        @SerializedName("pincode")
        @Expose
        private String pincode;
        @SerializedName("area")
        @Expose
        private String area;

        public String getPincodeId() {
            return pincodeId;
        }

        public String getPincode() {
            return pincode;
        }

        public String getArea() {
            return area;
        }
    }
}
