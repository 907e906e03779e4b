/*
 * Maps the details reply for one application: a top-level total plus a "records" object,
 * DocumentUrls. That object holds file links and, under the key "0", an ApplicationDetails object
 * with the form fields. Gson builds the whole tree in one pass from the JSON, so a caller reaches
 * form data through getRecords().getDetails() and reaches links through getRecords() directly.
 * There are no setters, and any key missing from the reply leaves its field null.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationDetailsResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Here records is a single JSON object, not an array, unlike the list replies in this package
     * that use the same "records" key.
     */
    @SerializedName("records")
    @Expose
    private DocumentUrls records;

    public Integer getTotal() {
        return total;
    }

    public DocumentUrls getRecords() {
        return records;
    }

    /**
     * This is a non-static inner class, but it reads none of the outer instance's fields; Gson
     * fills it from the "records" object.
     */
    public class DocumentUrls {

        @SerializedName("url_electric_bill")
        @Expose
        private String urlElectricBill;
        @SerializedName("url_aadhar_card")
        @Expose
        private String urlAadharCard;
        @SerializedName("url_pass_photo")
        @Expose
        private String urlPassPhoto;
        @SerializedName("url_ht_bill")
        @Expose
        private String urlHtBill;
        @SerializedName("url_certificate")
        @Expose
        private String urlCertificate;
        /**
         * The application's form fields sit in an object keyed "0" beside the url_ keys. For
         * example, {"url_pass_photo":"p.jpg","0":{"name":"A"}} gives getDetails().getName() equal
         * to "A" and getUrlPassPhoto() equal to "p.jpg".
         */
        @SerializedName("0")
        @Expose
        private ApplicationDetails details;

        public String getUrlElectricBill() {
            return urlElectricBill;
        }

        public String getUrlAadharCard() {
            return urlAadharCard;
        }

        public String getUrlPassPhoto() {
            return urlPassPhoto;
        }

        public String getUrlHtBill() {
            return urlHtBill;
        }

        public String getUrlCertificate() {
            return urlCertificate;
        }

        public ApplicationDetails getDetails() {
            return details;
        }
    }

    /**
     * Plain form fields of one application, read through getDetails(); the file fields here and
     * the url_ fields of DocumentUrls are separate keys with no link between them in the code.
     */
    public class ApplicationDetails {
        /**
         * appType is the only Integer in this class, so a missing or null app_type gives null
         * rather than 0.
         */
        @SerializedName("app_type")
        @Expose
        private Integer appType;
        @SerializedName("discom_id")
        @Expose
        private String discomId;
        @SerializedName("rooftop_capacity")
        @Expose
        private String rooftopCapacity;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("pincode_id")
        @Expose
        private String pincodeId;
        @SerializedName("mobile_no")
        @Expose
        private String mobileNo;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("pass_photo")
        @Expose
        private String passPhoto;
        @SerializedName("consumer_no")
        @Expose
        private String consumerNo;
        @SerializedName("electric_bill")
        @Expose
        private String electricBill;
        @SerializedName("aadhar_no")
        @Expose
        private String aadharNo;
        @SerializedName("aadhar_card_front")
        @Expose
        private String aadharCardFront;
        @SerializedName("aadhar_card_back")
        @Expose
        private String aadharCardBack;
        @SerializedName("house_tax_bill")
        @Expose
        private String houseTaxBill;
        /**
         * Coordinates arrive as Strings and need parsing before any numeric use.
         */
        @SerializedName("lat")
        @Expose
        private String lat;
        /**
         * "long" is a Java keyword and cannot be a field name, so the key is mapped onto
         * longitude.
         */
        @SerializedName("long")
        @Expose
        private String longitude;
        @SerializedName("certificate_no")
        @Expose
        private String certificateNo;
        @SerializedName("certificate_file")
        @Expose
        private String certificateFile;

        public Integer getAppType() {
            return appType;
        }

        public String getDiscomId() {
            return discomId;
        }

        public String getRooftopCapacity() {
            return rooftopCapacity;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPincodeId() {
            return pincodeId;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getEmail() {
            return email;
        }

        public String getPassPhoto() {
            return passPhoto;
        }

        public String getConsumerNo() {
            return consumerNo;
        }

        public String getElectricBill() {
            return electricBill;
        }

        public String getAadharNo() {
            return aadharNo;
        }

        public String getAadharCardFront() {
            return aadharCardFront;
        }

        public String getAadharCardBack() {
            return aadharCardBack;
        }

        public String getHouseTaxBill() {
            return houseTaxBill;
        }

        public String getLat() {
            return lat;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getCertificateFile() {
            return certificateFile;
        }
    }
}
