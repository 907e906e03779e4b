/*
 * Maps a payment list reply: a total plus a "records" array that Gson turns into PaymentRecord
 * objects in array order. Each record keeps its amounts, date and payer as Strings, exactly as the
 * server sent them.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentListResponse {
    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Null when the reply has no records key, and an empty list when it sends [].
     */
    @SerializedName("records")
    @Expose
    private List<PaymentRecord> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<PaymentRecord> getRecords() {
        return records;
    }

    public class PaymentRecord {

        /**
         * Costs stay as text. To compare totalCost with outstanding, parse both first, since "900"
         * sorts after "1000" as text.
         */
        @SerializedName("total_cost")
        @Expose
        private String totalCost;
        @SerializedName("outstanding")
        @Expose
        private String outstanding;
        @SerializedName("pay_amount")
        @Expose
        private String payAmount;
        @SerializedName("date_of_payment")
        @Expose
        private String dateOfPayment;
        @SerializedName("payment_by")
        @Expose
        private String paymentBy;
        @SerializedName("payment_receipt")
        @Expose
        private String paymentReceipt;
        /**
         * A link to the receipt, separate from the stored value in payment_receipt.
         */
        @SerializedName("url_payment_receipt")
        @Expose
        private String urlPaymentReceipt;

        public String getTotalCost() {
            return totalCost;
        }

        public String getOutstanding() {
            return outstanding;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getDateOfPayment() {
            return dateOfPayment;
        }

        public String getPaymentBy() {
            return paymentBy;
        }

        public String getPaymentReceipt() {
            return paymentReceipt;
        }

        public String getUrlPaymentReceipt() {
            return urlPaymentReceipt;
        }
    }
}
