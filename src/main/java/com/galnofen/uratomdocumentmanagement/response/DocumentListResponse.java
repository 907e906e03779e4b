/*
 * Maps the document status reply, which carries two arrays. "app_doc" holds AppDocumentStatus
 * entries, each with a status and a remark per fixed document kind, and "other_doc" holds
 * OtherDocument entries for named extra documents. Gson fills the two lists independently, so
 * either can be null when its key is absent while the other is set.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListResponse {

    /**
     * Each element repeats the same fixed set of status and remark keys; the code does not require
     * the array to hold exactly one entry.
     */
    @SerializedName("app_doc")
    @Expose
    private List<AppDocumentStatus> appDoc = null;
    @SerializedName("other_doc")
    @Expose
    private List<OtherDocument> otherDoc = null;

    public List<AppDocumentStatus> getAppDoc() {
        return appDoc;
    }

    public List<OtherDocument> getOtherDoc() {
        return otherDoc;
    }

    /**
     * One extra document; its name, status and remark are free text per entry, rather than fixed
     * keys as in AppDocumentStatus.
     */
    public class OtherDocument {

        /**
         * order is kept as a String, so sorting on it as text puts "10" before "2"; parse it first
         * to get numeric order.
         */
        @SerializedName("order")
        @Expose
        private String order;
        @SerializedName("doc_name")
        @Expose
        private String docName;
        @SerializedName("doc_status")
        @Expose
        private String docStatus;
        @SerializedName("doc_remarks")
        @Expose
        private String docRemarks;

        public String getOrder() {
            return order;
        }

        public String getDocName() {
            return docName;
        }

        public String getDocStatus() {
            return docStatus;
        }

        public String getDocRemarks() {
            return docRemarks;
        }
    }

    /**
     * Each document kind has a _status key and a _remarks key, and a single aadhar_card pair
     * covers the card.
     */
    public class AppDocumentStatus {

        @SerializedName("pass_photo_status")
        @Expose
        private String passPhotoStatus;
        @SerializedName("pass_photo_remarks")
        @Expose
        private String passPhotoRemarks;
        @SerializedName("electric_bill_status")
        @Expose
        private String electricBillStatus;
        @SerializedName("electric_bill_remarks")
        @Expose
        private String electricBillRemarks;
        @SerializedName("aadhar_card_status")
        @Expose
        private String aadharCardStatus;
        @SerializedName("aadhar_card_remarks")
        @Expose
        private String aadharCardRemarks;
        @SerializedName("house_tax_bill_status")
        @Expose
        private String houseTaxBillStatus;
        @SerializedName("house_tax_bill_remarks")
        @Expose
        private String houseTaxBillRemarks;

        public String getPassPhotoStatus() {
            return passPhotoStatus;
        }

        public String getPassPhotoRemarks() {
            return passPhotoRemarks;
        }

        public String getElectricBillStatus() {
            return electricBillStatus;
        }

        public String getElectricBillRemarks() {
            return electricBillRemarks;
        }

        public String getAadharCardStatus() {
            return aadharCardStatus;
        }

        public String getAadharCardRemarks() {
            return aadharCardRemarks;
        }

        public String getHouseTaxBillStatus() {
            return houseTaxBillStatus;
        }

        public String getHouseTaxBillRemarks() {
            return houseTaxBillRemarks;
        }
    }

}
