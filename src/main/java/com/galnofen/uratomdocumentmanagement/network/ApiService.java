/*
 * Declares the app's HTTP endpoints as Retrofit calls; each method returns a Call that the caller
 * must execute or enqueue, with the response JSON mapped to the named response type. Every
 * endpoint is a POST, and most hit ut_app.php, where the caller-supplied action value picks the
 * operation, while lookups, login and version use their own scripts. Plain methods send every
 * argument as a URL query parameter; multipart methods send text fields as RequestBody parts plus
 * one file part, and form-encoded ones put password fields in the body.
 */
package com.galnofen.uratomdocumentmanagement.network;

import com.galnofen.uratomdocumentmanagement.response.ActionResponse;
import com.galnofen.uratomdocumentmanagement.response.AadharResponse;
import com.galnofen.uratomdocumentmanagement.response.AppIdResponse;
import com.galnofen.uratomdocumentmanagement.response.AppVersionResponse;
import com.galnofen.uratomdocumentmanagement.response.ApplicationDetailsResponse;
import com.galnofen.uratomdocumentmanagement.response.ApplicationListResponse;
import com.galnofen.uratomdocumentmanagement.response.BillResponse;
import com.galnofen.uratomdocumentmanagement.response.DealerResponse;
import com.galnofen.uratomdocumentmanagement.response.DocumentListResponse;
import com.galnofen.uratomdocumentmanagement.response.HtBillResponse;
import com.galnofen.uratomdocumentmanagement.response.LocationResponse;
import com.galnofen.uratomdocumentmanagement.response.MeterChargeListResponse;
import com.galnofen.uratomdocumentmanagement.response.MessageResponse;
import com.galnofen.uratomdocumentmanagement.response.NamedItemListResponse;
import com.galnofen.uratomdocumentmanagement.response.OperationResponse;
import com.galnofen.uratomdocumentmanagement.response.OtherDocListResponse;
import com.galnofen.uratomdocumentmanagement.response.OtherDocResponse;
import com.galnofen.uratomdocumentmanagement.response.PaymentListResponse;
import com.galnofen.uratomdocumentmanagement.response.PhotoResponse;
import com.galnofen.uratomdocumentmanagement.response.PincodeListResponse;
import com.galnofen.uratomdocumentmanagement.response.ReceiptResponse;
import com.galnofen.uratomdocumentmanagement.response.ResultResponse;
import com.galnofen.uratomdocumentmanagement.response.StatusListResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    @POST("get_city_state.php")
    Call<LocationResponse> getCityState(
            @Query("pincode_id") String pinCodeId
    );

    /**
     * Latitude and longitude go out under the short keys lat and long; the int ids are sent as
     * their decimal text, so an unset id is sent as 0.
     */
    @POST("ut_app.php")
    Call<AppIdResponse> registerStep1(
            @Query("action") String action,
            @Query("app_id") String appId,
            @Query("app_type") int appType,
            @Query("dealer_id") int dealerId,
            @Query("discom_id") int discomId,
            @Query("rooftop_capacity") String rooftopCapacity,
            @Query("name") String name,
            @Query("mobile_no") String mobileNo,
            @Query("email") String email,
            @Query("address") String address,
            @Query("pincode_id") String pincodeId,
            @Query("city") String city,
            @Query("state") String state,
            @Query("lat") String latitude,
            @Query("long") String longitude
    );

    @Multipart
    @POST("ut_app.php")
    Call<OperationResponse> submitPayment(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part("dealer_id") RequestBody dealerId,
            @Part("amount") RequestBody amount,
            @Part("date_of_payment") RequestBody dateOfPayment,
            @Part("payment_by") RequestBody paymentBy,
            @Part() MultipartBody.Part file
    );

    /**
     * Sends the same app_id and discom_quote_paid fields as saveMeterCharge plus an order value
     * and a receipt file, and returns the same ReceiptResponse type.
     */
    @Multipart
    @POST("ut_app.php")
    Call<ReceiptResponse> uploadMeterChargeReceipt(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part("discom_quote_paid") RequestBody discomQuotePaid,
            @Part("order") RequestBody order,
            @Part("meter_charge") RequestBody meterCharge,
            @Part() MultipartBody.Part file
    );

    @Multipart
    @POST("ut_app.php")
    Call<OtherDocResponse> updateOtherDocs(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part("order") RequestBody order,
            @Part("doc_name") RequestBody docName,
            @Part() MultipartBody.Part file
    );
    /**
     * Query-only counterpart of uploadMeterChargeReceipt, with no file and no order value.
     */
    @POST("ut_app.php")
    Call<ReceiptResponse> saveMeterCharge(
            @Query("action") String action,
            @Query("app_id") String appId,
            @Query("discom_quote_paid") String discomQuotePaid,
            @Query("meter_charge") String meterCharge
    );

    @POST("ut_app.php")
    Call<ApplicationDetailsResponse> getApplicationDetail(
            @Query("action") String action,
            @Query("app_id") String appId
    );

    /**
     * Takes no arguments; discom.php and pincode.php each return a whole list in one call.
     */
    @POST("discom.php")
    Call<NamedItemListResponse> getDiscoms();

    @POST("pincode.php")
    Call<PincodeListResponse> getPincodes();

    @FormUrlEncoded
    @POST("dealer_login.php")
    Call<DealerResponse> login(
            @Query("action") String action,
            @Query("email") String email,
            @Field("password") String password
    );

    /**
     * dealerId is a String here but an int in the application list calls, so a caller holding the
     * int from PreferenceHelper must convert it; all three password fields go in the form body.
     */
    @FormUrlEncoded
    @POST("dealer_login.php")
    Call<ResultResponse> changePassword(
            @Query("action") String action,
            @Query("dealer_id") String dealerId,
            @Field("current_password") String currentPassword,
            @Field("new_password") String newPassword,
            @Field("confirm_password") String confirmPassword
    );

    /**
     * Unlike login, this call is not form-encoded, so the email is sent only in the query string.
     */
    @POST("dealer_login.php")
    Call<ActionResponse> requestPasswordReset(
            @Query("action") String action,
            @Query("email") String email
    );

    @POST("ut_app.php")
    Call<StatusListResponse> getDealerApplications(
            @Query("action") String action,
            @Query("dealer_id") int dealerId
    );

    /**
     * status is passed through as given, with no check on this side.
     */
    @POST("ut_app.php")
    Call<ApplicationListResponse> getApplicationsByStatus(
            @Query("action") String action,
            @Query("status") String status,
            @Query("dealer_id") int dealerId
    );

     /**
      * Courier name and docket number are query parameters, so they appear in the request URL.
      */
     @POST("ut_app.php")
     Call<MessageResponse> updateCourier(
            @Query("action") String action,
            @Query("app_id") String appId,
            @Query("courier_name") String courierName,
            @Query("docket_number") String docketNumber
     );


    @Multipart
    @POST("ut_app.php")
    Call<PhotoResponse> uploadPassportPhoto(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part() MultipartBody.Part file
    );

    /**
     * Besides the file, this upload carries the consumer number as its own text part.
     */
    @Multipart
    @POST("ut_app.php")
    Call<BillResponse> uploadElectricBill(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part("consumer_no") RequestBody consumerNo,
            @Part() MultipartBody.Part file
    );

    @Multipart
    @POST("ut_app.php")
    Call<HtBillResponse> uploadHouseTaxBill(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part() MultipartBody.Part file
    );

    /**
     * Front and back uploads share AadharResponse; only the front sends the aadhar_no part.
     */
    @Multipart
    @POST("ut_app.php")
    Call<AadharResponse> uploadAadharFront(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part("aadhar_no") RequestBody aadharNo,
            @Part() MultipartBody.Part file
    );


    @Multipart
    @POST("ut_app.php")
    Call<AadharResponse> uploadAadharBack(
            @Part("action") RequestBody action,
            @Part("app_id") RequestBody appId,
            @Part() MultipartBody.Part file
    );

    /**
     * getPayments, getOtherDocs, getMeterCharges and getRejectedDocuments share the
     * action-plus-app_id shape of getApplicationDetail and differ only in response type and the
     * action the caller passes.
     */
    @POST("ut_app.php")
    Call<PaymentListResponse> getPayments(
            @Query("action") String action,
            @Query("app_id") String appId
    );

    @POST("ut_app.php")
    Call<OtherDocListResponse> getOtherDocs(
            @Query("action") String action,
            @Query("app_id") String appId
    );

    /**
     * Like saveMeterCharge but without the meter_charge value.
     */
    @POST("ut_app.php")
    Call<ReceiptResponse> saveMeterChargeStatus(
            @Query("action") String action,
            @Query("app_id") String appId,
            @Query("discom_quote_paid") String discomQuotePaid
    );
    @POST("ut_app.php")
    Call<MeterChargeListResponse> getMeterCharges(
            @Query("action") String action,
            @Query("app_id") String appId
    );

    /**
     * Has no parameters, like getDiscoms and getPincodes.
     */
    @POST("version.php")
    Call<AppVersionResponse> getVersion();

    @POST("ut_app.php")
    Call<DocumentListResponse> getRejectedDocuments(
            @Query("action") String action,
            @Query("app_id") String appId
    );
}
