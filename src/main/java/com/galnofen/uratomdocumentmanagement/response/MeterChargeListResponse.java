/*
 * Maps a list reply of meter charge entries: a total plus a "records" array that Gson turns into
 * MeterChargeRecord objects in array order. All amounts and times are Strings, kept as sent.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeterChargeListResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Null, not empty, when the reply omits records.
     */
    @SerializedName("records")
    @Expose
    private List<MeterChargeRecord> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<MeterChargeRecord> getRecords() {
        return records;
    }

    /**
     * Each entry has the stored receipt value and its link as two separate keys, charge_receipt
     * and url_charge_receipt.
     */
    public class MeterChargeRecord {

        @SerializedName("discom_quote_paid")
        @Expose
        private String discomQuotePaid;
        /**
         * A charge like 1500.50 stays the text "1500.50"; parse it, for example with BigDecimal,
         * before doing arithmetic.
         */
        @SerializedName("meter_charge")
        @Expose
        private String meterCharge;
        @SerializedName("charge_receipt")
        @Expose
        private String chargeReceipt;
        @SerializedName("created_time")
        @Expose
        private String createdTime;
        @SerializedName("url_charge_receipt")
        @Expose
        private String urlChargeReceipt;

        public String getDiscomQuotePaid() {
            return discomQuotePaid;
        }

        public String getMeterCharge() {
            return meterCharge;
        }

        public String getChargeReceipt() {
            return chargeReceipt;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getUrlChargeReceipt() {
            return urlChargeReceipt;
        }
    }
}
