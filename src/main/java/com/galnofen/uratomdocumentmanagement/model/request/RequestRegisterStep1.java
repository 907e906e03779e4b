/*
 * Carries the form values for the first registration step, with a plain getter and setter per
 * field and no validation. Its fields line up with the parameters of ApiService.registerStep1,
 * though latitude and longitude go out there under the keys lat and long rather than the names
 * noted beside the other fields. Text values, including capacity and coordinates, stay strings,
 * while the three ids are ints. toString renders every field under its snake_case label.
 */
package com.galnofen.uratomdocumentmanagement.model.request;

public class RequestRegisterStep1 {

    private String action;
    private String rooftopCapacity;     // "rooftop_capacity"
    private String name;
    private String mobileNo;            // "mobile_no"
    private String email;
    private String address;
    private String pincodeId;          // "pincode_id"
    private String city;
    private String state;
    /**
     * Coordinates are kept as text, so nothing here parses them or checks their range; a value
     * never set stays null.
     */
    private String latitude;
    private String longitude;
    private String appId;             // "app_id"
    /**
     * The three ids are primitives, so until their setters run they read as 0 rather than null,
     * and a caller cannot tell an unset id from an explicit 0.
     */
    private int appType;             // "app_type"
    private int dealerId;           // "dealer_id"
    private int discomId;          // "discom_id"

    // Getters and Setters
    public String getAction() {
        return action;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDiscomId(int discomId) {
        this.discomId = discomId;
    }

    public String getRooftopCapacity() {
        return rooftopCapacity;
    }

    public void setRooftopCapacity(String rooftopCapacity) {
        this.rooftopCapacity = rooftopCapacity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincodeId() {
        return pincodeId;
    }

    public void setPincodeId(String pincodeId) {
        this.pincodeId = pincodeId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppType() {
        return appType;
    }

    public int getDealerId() {
        return dealerId;
    }

    public int getDiscomId() {
        return discomId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        // String values appear in single quotes and ints bare, but appId is a String printed
        // without quotes; any unset string shows as null, e.g. name='null' when setName was never
        // called.
        return "Request_Register_Step_1{" +
                "action='" + action + '\'' +
                ", rooftop_capacity='" + rooftopCapacity + '\'' +
                ", name='" + name + '\'' +
                ", mobile_no='" + mobileNo + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", pincode_id='" + pincodeId + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", app_type=" + appType +
                ", dealer_id=" + dealerId +
                ", discom_id=" + discomId +
                ", app_id=" + appId +
                '}';
    }
}
