/*
 * Runs the payment screen for one application. onCreate reads the application id and status from
 * the launching intent, builds the views, then fetches that application's payments: the
 * outstanding amount fills the total-cost field, and earlier payments become a list shown in a
 * bottom sheet. The user picks a payment option, a date and an amount, and may attach a receipt
 * photo from the camera or gallery; a photo over 2048 KB is shrunk, and the result is held as a
 * multipart part. The floating button validates the form and opens a confirmation sheet, and that
 * sheet's confirm button posts the payment as one multipart request. Most UI steps swallow their
 * exceptions silently.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.adapter.PrevPaymentAdapter;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.OperationResponse;
import com.galnofen.uratomdocumentmanagement.response.PaymentListResponse;
import com.galnofen.uratomdocumentmanagement.util.ConnectionHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for the date field, the floating button, the receipt image
 * views, the previous-payment row and the confirmation sheet's two buttons, and onClick dispatches
 * on the view id.
 */
public class Activity_Payment extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout framePayment;
    private LinearLayout paymentLayout, prevPaymentLayout;
    /**
     * Kept so showSnackbar can dismiss the one on screen before showing the next; onCreate also
     * stores the indefinite offline snackbar here.
     */
    private Snackbar snackbar;
    private ConnectionHelper connectionChecker;
    private PreferenceHelper userSession;
    private ProgressDialog progressDialog;
    /**
     * allPayments holds the raw records of the last fetch. previousPayments holds those not marked
     * with payment-by "0" and is what the bottom sheet lists. Both are replaced with fresh empty
     * lists at the start of every loadPayments call.
     */
    private List<PaymentListResponse.PaymentRecord> allPayments, previousPayments;
    private FloatingActionButton paymentFab;
    private ApiService apiService;
    private PrevPaymentAdapter previousPaymentAdapter;
    /**
     * Shared by both bottom sheets, the previous-payments list and the payment confirmation. The
     * cancel and confirm cases in onClick dismiss whichever sheet it currently holds.
     */
    private Dialog bottomSheet;
    private SweetAlertDialog alertDialog;
    private Button cancelButton, confirmButton;
    private TextView loadPreviousText, docPhotoLabel;
    private EditText totalCostInput, partialFullInput, dateInput;
    private RadioGroup paymentOptionGroup;
    private RadioButton radioDd, radioCheque, radioRtgs, radioCash;
    /**
     * Pattern dd-MM-yyyy in an English locale, set in initViews. The date picker both parses and
     * formats through it, so the date field carries this form whenever the picker sets it.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Last date chosen in the picker. showDatePicker reopens the calendar on this date and falls
     * back to today while it is null.
     */
    private Date selectedDate;
    private String formattedDate;
    /**
     * decodedBitmap is the downsampled image from compressImage. receiptBitmap is the preview for
     * the full-screen dialog and is cleared on delete; whether it is null also decides if the
     * option label shows the receipt file name.
     */
    private Bitmap decodedBitmap, receiptBitmap;
    private ImageView imgDoc;
    private ImageView docDeleteButton;
    private ImageView docUploadButton;
    private String imageUrl;
    private Dialog fullScreenDialog, imageSourceDialog;
    /**
     * captureFile is the temporary file the camera writes into (request 1001). receiptFile is the
     * gallery file or its compressed copy (request 1002).
     */
    private File captureFile = null, receiptFile;
    private String capturePath = null;
    /**
     * File name shown under the option label. It stays set after a delete, but the radio listener
     * only appends it while receiptBitmap is non-null.
     */
    private String receiptName = "";
    /**
     * Multipart part named payment_receipt that submitPayment passes on. It is null until an image
     * is attached and is set back to null by a confirmed delete.
     */
    private MultipartBody.Part receiptPart;
    private Uri photoUri = null;
    /**
     * Application id from the launching intent; it keys both the payment fetch and the submission.
     */
    private String appId = "";
    /**
     * appStatus starts as the intent's app_status but is replaced by app_status_temp when that
     * extra exists. originalAppStatus keeps the first value so a successful submit can hand it
     * back to the list screen. A status of "10" makes the previous-payments row visible.
     */
    private String appStatus = "";
    private String appTitle = "";
    private String tempAppStatus = "";
    private String originalAppStatus = "";

    /**
     * Dismisses any visible snackbar first, so a new message replaces the old one instead of
     * queueing behind it. The snackbar is anchored to framePayment and shown for the long
     * duration; any exception is swallowed.
     */
    private void showSnackbar(String message) {
        try {
            if (snackbar != null && snackbar.isShown())
                snackbar.dismiss();
            snackbar = Snackbar.make(framePayment, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {
        }
    }

    /**
     * The action bar's up arrow simply finishes this activity and returns to whatever screen lies
     * below it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Delete takes two steps. The first confirm only turns the warning into a success message; the
     * receipt is actually cleared when that message's OK is pressed. imgDelete is compared by id,
     * so only the document delete button resets state. typeTitle is the checked option's label and
     * is used in the message.
     */
    private void confirmDeleteImage(String typeTitle, final ImageView imgDelete) {
        try {
            final SweetAlertDialog confirm = new SweetAlertDialog(Activity_Payment.this,
                    SweetAlertDialog.WARNING_TYPE);
            confirm.setTitleText(getResources().getString(R.string.are_you_sure));
            confirm.setContentText(getResources().
                    getString(R.string.will_not_recover));
            confirm.setCancelable(false);
            confirm.setConfirmText(getResources().getString(R.string.yes_delete_it));
            confirm.setCancelText("Cancel");
            confirm.show();
            confirm.showCancelButton(true);
            confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Reuses the same dialog, rewriting its text and confirm handler, so the inner
                    // OK click runs the reset instead of running this outer handler a second time.
                    sDialog.setTitleText(getResources().getString(R.string.deleted_item))
                            .setContentText(typeTitle + " " +
                                    getResources().getString(R.string.item_has_delete))
                            .setConfirmText(getResources().getString(R.string.title_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Restores the upload button to its red, empty look and drops
                                    // both the bitmap and the part. A later submit then carries no
                                    // receipt, and the full-screen preview has no bitmap to
                                    // display.
                                    if (imgDelete.getId() == R.id.imgDocDelete) {
                                        imageUrl = "";
                                        // setBackground exists from API 16 (Jelly Bean); older
                                        // releases fall back to the deprecated
                                        // setBackgroundDrawable with the same drawable.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton.setBackground(getResources().
                                                    getDrawable(R.drawable.bg_circle_red));
                                        } else
                                            //noinspection deprecation
                                            docUploadButton.setBackgroundDrawable(getResources().
                                                    getDrawable(R.drawable.bg_circle_red));
                                        docUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                        receiptBitmap = null;
                                        receiptPart = null;
                                        docDeleteButton.setVisibility(View.GONE);
                                        // The label reverts to just the checked option's text with
                                        // no file name. The cast reads the checked RadioButton, so
                                        // an option must be checked at this point.
                                        docPhotoLabel.setText(
                                                ((RadioButton) findViewById(
                                                        paymentOptionGroup.getCheckedRadioButtonId()))
                                                        .getText());
                                    }
                                    sDialog.dismissWithAnimation();
                                    confirm.cancel();
                                }
                            })
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    // Hides the cancel button for the success stage, leaving OK as the only way
                    // out.
                    confirm.showCancelButton(false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Opens a non-cancelable dialog with the receipt image that only its close button dismisses.
     * Any such dialog already open is dismissed first, so two never stack.
     */
    private void showFullScreenImage(String title, String imageUrl) {
        if (fullScreenDialog != null && fullScreenDialog.isShowing())
            fullScreenDialog.dismiss();
        if (TextUtils.isEmpty(appStatus) && appStatus.equals("10")) {
            if (fullScreenDialog != null && fullScreenDialog.isShowing())
                fullScreenDialog.dismiss();
            try {
                fullScreenDialog = new Dialog(Activity_Payment.this);
                fullScreenDialog.setTitle(title);
                fullScreenDialog.setContentView(R.layout.layout_dialog_full_screen_image);
                fullScreenDialog.setCancelable(false);
                ImageView imageView = (ImageView) fullScreenDialog.findViewById(R.id.imgViewDisplay);
                ImageButton btnClose = (ImageButton) fullScreenDialog.findViewById(R.id.imgBtnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScreenDialog.dismiss();
                    }
                });
                final ProgressBar progressBar = (ProgressBar) fullScreenDialog.findViewById(R.id.pb_load_image);
                progressBar.setVisibility(View.VISIBLE);
                Glide.with(Activity_Payment.this)
                        .load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded drawable into the image view
                        // itself; this callback only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // An UnknownHostException, as when the device has no network, keeps the
                        // spinner showing; any other load error hides it.
                        if (e instanceof UnknownHostException) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                        .into(imageView);
                fullScreenDialog.show();
            } catch (Exception e) {
            }
        } else {
            // Shows the locally held receiptBitmap with the spinner hidden. Nothing is loaded from
            // the network, and with no bitmap the image view stays empty.
            try {
                fullScreenDialog = new Dialog(Activity_Payment.this);
                fullScreenDialog.setTitle(title);
                fullScreenDialog.setContentView(R.layout.layout_dialog_full_screen_image);
                fullScreenDialog.setCancelable(false);
                ImageView imageView = (ImageView) fullScreenDialog.findViewById(R.id.imgViewDisplay);
                ImageButton btnClose = (ImageButton) fullScreenDialog.findViewById(R.id.imgBtnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScreenDialog.dismiss();
                    }
                });
                final ProgressBar progressBar = (ProgressBar) fullScreenDialog.findViewById(R.id.pb_load_image);
                progressBar.setVisibility(View.GONE);
                if (receiptBitmap != null)
                    imageView.setImageBitmap(receiptBitmap);
                fullScreenDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Binds every view and helper and wires the listeners. It reads appStatus at its end, so
     * onCreate must copy the intent extras before calling it. The payment form starts hidden and
     * only appears once an option is chosen.
     */
    private void initViews() {
        connectionChecker = new ConnectionHelper(Activity_Payment.this);
        userSession = new PreferenceHelper(Activity_Payment.this);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        framePayment = (FrameLayout) findViewById(R.id.frame_payment);
        paymentLayout = (LinearLayout) findViewById(R.id.linear_payment);
        paymentLayout.setVisibility(View.GONE);
        prevPaymentLayout = (LinearLayout) findViewById(R.id.linear_prev_payment);
        // One ApiService proxy, built from the shared Retrofit instance, serves both the payment
        // fetch and the submission.
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        loadPreviousText = (TextView) findViewById(R.id.txt_load_previous_payment);
        totalCostInput = (EditText) findViewById(R.id.et_payment_total_cost);
        partialFullInput = (EditText) findViewById(R.id.et_payment_partial_full);
        dateInput = (EditText) findViewById(R.id.et_payment_date);
        paymentOptionGroup = (RadioGroup) findViewById(R.id.rgSelectPaymentOption);
        radioDd = (RadioButton) findViewById(R.id.rbDD);
        radioCheque = (RadioButton) findViewById(R.id.rbCheque);
        radioRtgs = (RadioButton) findViewById(R.id.rbRTGS);
        radioCash = (RadioButton) findViewById(R.id.rbCash);
        docPhotoLabel = (TextView) findViewById(R.id.txtDocPhotoUpload);
        imgDoc = (ImageView) findViewById(R.id.imgDoc);
        docDeleteButton = (ImageView) findViewById(R.id.imgDocDelete);
        docUploadButton = (ImageView) findViewById(R.id.imgDocUpload);
        paymentFab = (FloatingActionButton) findViewById(R.id.fab_payment);
        imgDoc.setOnClickListener(this);
        docDeleteButton.setOnClickListener(this);
        docUploadButton.setOnClickListener(this);
        paymentFab.setOnClickListener(this);
        dateInput.setOnClickListener(this);
        prevPaymentLayout.setOnClickListener(this);

        // Choosing an option hides the keyboard, reveals the payment form and relabels the receipt
        // area with the option's text. The receipt name is added on a second line while a bitmap
        // is held. For example, choosing the cheque option after attaching a photo gives that
        // option's text, a newline, then the file name.
        paymentOptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    // getCurrentFocus() is null when nothing has focus. The resulting exception is
                    // swallowed, so the listener still goes on to show the form.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                paymentLayout.setVisibility(View.VISIBLE);
                if (receiptBitmap != null)
                    docPhotoLabel.setText(((RadioButton) findViewById(
                            paymentOptionGroup.getCheckedRadioButtonId())).
                            getText() + "\n" + receiptName);
                else
                    docPhotoLabel.setText(((RadioButton) findViewById(
                            paymentOptionGroup.getCheckedRadioButtonId())).
                            getText());
            }
        });
        // Hidden by default and shown only for status "10". The status checked here is the one
        // after any app_status_temp override.
        prevPaymentLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(appStatus) && appStatus.equals("10"))
            prevPaymentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a fresh bottom sheet on every call, with a vertical list of previousPayments. onClick
     * only calls this when that list is non-empty, so a tap on the row never opens an empty sheet.
     */
    private void showPreviousPayments() {
        try {
            bottomSheet = new BottomSheetDialog(Activity_Payment.this);
            bottomSheet.setContentView(R.layout.layout_bottom_sheet_previous_payment);
            ImageView closeImage = (ImageView) bottomSheet.findViewById(R.id.img_prev_pay_close);
            RecyclerView recyclerView = (RecyclerView) bottomSheet.findViewById(R.id.recycler_view_previous_payment);
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                }
            });
            // The layout manager and animator are set before the adapter. Because the sheet is
            // cancelable, it closes by the close icon or by the back key.
            recyclerView.setLayoutManager(new LinearLayoutManager(Activity_Payment.this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            previousPaymentAdapter = new PrevPaymentAdapter(Activity_Payment.this,
                    previousPayments);
            recyclerView.setAdapter(previousPaymentAdapter);
            bottomSheet.setCancelable(true);
            bottomSheet.show();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the payments for appId with the action "get_app_payment" behind a non-cancelable
     * progress dialog. A record whose payment-by is "0" writes its outstanding amount into the
     * total-cost field, and every other record is appended to previousPayments. With several "0"
     * records, the last one's amount remains. A non-successful reply or a transport failure shows
     * the try-again snackbar.
     */
    private void loadPayments() {
        // Fresh lists on each call, so a retry never duplicates earlier entries. The
        // previous-payments row sees an empty list until the reply arrives.
        allPayments = new ArrayList<>();
        previousPayments = new ArrayList<>();
        try {
            progressDialog = new ProgressDialog(Activity_Payment.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources()
                    .getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }
        Call<PaymentListResponse> paymentListResponseCall = apiService
                .getPayments("get_app_payment", appId);
        paymentListResponseCall.enqueue(new Callback<PaymentListResponse>() {
            @Override
            public void onResponse(Call<PaymentListResponse> call, Response<PaymentListResponse> response) {
                // Closing the dialog comes first in both callbacks, so the screen is usable again
                // whatever the outcome.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }
                if (response.isSuccessful()) {
                    Integer total = response.body().getTotal();
                    // A total of zero leaves the total-cost field untouched and previousPayments
                    // empty.
                    if (total > 0) {
                        allPayments = response.body().getRecords();
                        if (allPayments != null && allPayments.size() > 0) {
                            for (PaymentListResponse.PaymentRecord payment : allPayments) {
                                // TextUtils.isEmpty guards the equals call against a null
                                // payment-by value. Example: records marked "0", "1" and "2" leave
                                // the first record's outstanding amount in the field and two
                                // entries in the list.
                                if (!TextUtils.isEmpty(payment.getPaymentBy()) &&
                                        payment.getPaymentBy().equals("0")) {
                                    totalCostInput.setText(payment.getOutstanding());
                                } else {
                                    previousPayments.add(payment);
                                }
                            }
                        }
                    }
                } else {
                    showSnackbar(getResources()
                            .getString(R.string.something_went_wrong_try_again));
                }
            }

            @Override
            public void onFailure(Call<PaymentListResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }
                showSnackbar(getResources()
                        .getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Reached from the confirm button after validatePayment has accepted the form; sends the
     * payment as one multipart request. Each form value becomes a text/plain body. The receipt
     * part goes as it stands, which is null when nothing is attached or after a delete.
     */
    private void submitPayment() {
        if (!TextUtils.isEmpty(partialFullInput.getText().toString().trim())) {
            if (!TextUtils.isEmpty(partialFullInput.getText().toString().trim())) {
                if (paymentOptionGroup.getCheckedRadioButtonId() != View.NO_ID) {
                    // 1 = DD, 2 = cheque, 3 = RTGS, 4 = cash
                    int selectedOption = 0;
                    // selectedOption stays 0 only when the checked button is none of these four.
                    if (radioDd.isChecked())
                        selectedOption = 1;
                    else if (radioCheque.isChecked())
                        selectedOption = 2;
                    else if (radioRtgs.isChecked())
                        selectedOption = 3;
                    else if (radioCash.isChecked())
                        selectedOption = 4;

                    try {
                        progressDialog = new ProgressDialog(Activity_Payment.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getResources().getString(R.string.loading_message));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    // The six text parts are the action name, the application id, the dealer id
                    // from the saved session, the trimmed amount, the date as shown in the field
                    // (dd-MM-yyyy when set by the picker) and the option code.
                    RequestBody actionNameBody = RequestBody.create(
                            MediaType.parse("text/plain"), "make_app_payment");
                    RequestBody appIdBody = RequestBody.create(
                            MediaType.parse("text/plain"), appId);
                    RequestBody dealerIdBody = RequestBody.create(
                            MediaType.parse("text/plain"), String.valueOf(userSession.getDealerId()));
                    RequestBody paidAmountBody = RequestBody.create(
                            MediaType.parse("text/plain"), partialFullInput.getText().toString().trim());
                    RequestBody paidDateBody = RequestBody.create(
                            MediaType.parse("text/plain"), dateInput.getText().toString().trim());
                    RequestBody paidOptionBody = RequestBody.create(
                            MediaType.parse("text/plain"), String.valueOf(selectedOption));
                    Call<OperationResponse> operationResponseCall = apiService
                            .submitPayment(actionNameBody, appIdBody, dealerIdBody,
                                    paidAmountBody, paidDateBody, paidOptionBody, receiptPart);
                    operationResponseCall.enqueue(new Callback<OperationResponse>() {
                        @Override
                        public void onResponse(Call<OperationResponse> call, Response<OperationResponse> response) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            // Status 1 in the body means accepted and shows a success alert; any
                            // other status shows an error alert. Both carry the server's message,
                            // or an empty string when it sent none.
                            if (response.isSuccessful()) {
                                try {
                                    String message = "";
                                    if (!TextUtils.isEmpty(response.body().getMessage())) {
                                        message = response.body().getMessage();
                                    }
                                    if (response.body().getStatus() == 1) {
                                        alertDialog = new SweetAlertDialog(
                                                Activity_Payment.this, SweetAlertDialog.SUCCESS_TYPE);
                                        alertDialog.setTitleText(getResources().
                                                getString(R.string.sorder_good_job));
                                    } else {
                                        alertDialog = new SweetAlertDialog(
                                                Activity_Payment.this, SweetAlertDialog.ERROR_TYPE);
                                        alertDialog.setTitleText(getResources().
                                                getString(R.string.sorder_oops));
                                    }
                                    alertDialog.setContentText(message);
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                    // The confirm button's listener is taken over after show(), so
                                    // closing the alert also decides whether the screen navigates
                                    // away.
                                    alertDialog.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismissWithAnimation();
                                            alertDialog.cancel();
                                            // Only an accepted payment leaves this screen.
                                            // appStatus is restored to the original value when a
                                            // temp status was in use, then the list screen starts
                                            // with CLEAR_TOP, which closes the activities above an
                                            // existing instance of it in the task. A rejected
                                            // payment just closes the alert and keeps the form for
                                            // another attempt.
                                            if (response.body().getStatus() == 1) {
                                                if (!TextUtils.isEmpty(tempAppStatus))
                                                    appStatus = originalAppStatus;
                                                Intent activityAppList = new Intent(Activity_Payment.this,
                                                        Activity_App_List.class);
                                                activityAppList.putExtra("app_status", appStatus);
                                                activityAppList.putExtra("app_title", appTitle);
                                                activityAppList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(activityAppList);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            } else {
                                showSnackbar(getResources()
                                        .getString(R.string.something_went_wrong_try_again));
                            }
                        }

                        @Override
                        public void onFailure(Call<OperationResponse> call, Throwable t) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            showSnackbar(getResources()
                                    .getString(R.string.something_went_wrong_try_again));
                        }
                    });
                } else
                    showSnackbar(getString(R.string.title_valid_payment_option));
            } else
                showSnackbar(getString(R.string.title_valid_payment_date));
        } else
            showSnackbar(getString(R.string.title_valid_payment_amount));
    }

    /**
     * Gate for the floating button. It tests, in order, that the amount parses to a number above
     * zero, that the date is non-empty and that an option is checked. The first failure shows its
     * own snackbar and stops, and only a fully valid form opens the confirmation sheet. The &&
     * short-circuit means an empty amount is never parsed; "0.00" parses to 0 and gets the amount
     * message.
     */
    private void validatePayment() {
        if (!TextUtils.isEmpty(partialFullInput.getText().toString().trim()) &&
                Double.parseDouble(partialFullInput.getText().toString().trim()) > 0) {
            if (!TextUtils.isEmpty(dateInput.getText().toString().trim())) {
                if (paymentOptionGroup.getCheckedRadioButtonId() != View.NO_ID) {
                    showConfirmSheet();
                } else
                    showSnackbar(getString(R.string.title_valid_payment_option));
            } else
                showSnackbar(getString(R.string.title_valid_payment_date));
        } else
            showSnackbar(getString(R.string.title_valid_payment_amount));
    }

    /**
     * Offers camera, gallery or cancel, and each choice first dismisses this dialog. Results
     * arrive in onActivityResult under request code 1001 for the camera and 1002 for the gallery.
     */
    private void showImageSourceDialog() {
        try {
            imageSourceDialog = new Dialog(Activity_Payment.this);
            imageSourceDialog.setTitle(getResources().getString(R.string.title_capture_image));
            imageSourceDialog.setContentView(R.layout.layout_dialog_capture_image);
            imageSourceDialog.setCancelable(false);
            TextView takePhoto, choosePhoto, cancelPhoto;
            takePhoto = (TextView) imageSourceDialog.findViewById(R.id.tv_take_photo);
            choosePhoto = (TextView) imageSourceDialog.findViewById(R.id.tv_choose_photo);
            cancelPhoto = (TextView) imageSourceDialog.findViewById(R.id.tv_cancel);
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageSourceDialog != null && imageSourceDialog.isShowing())
                        imageSourceDialog.dismiss();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // resolveActivity is null when no app can take the capture intent, and then
                    // nothing happens. If createImageFile throws, the failure is swallowed and
                    // captureFile keeps its earlier value, which is null on the first attempt.
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        try {
                            captureFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (captureFile != null) {
                            // FileProvider turns the private file into a content URI the camera
                            // app may write to. The authority string has to match a provider
                            // declared for this package, or getUriForFile throws. With
                            // EXTRA_OUTPUT set, the full photo lands in captureFile, which
                            // onActivityResult reads instead of the result intent.
                            Uri photoURI = FileProvider.getUriForFile(
                                    Activity_Payment.this,
                                    "com.galnofen.uratomdocumentmanagement.provider",
                                    captureFile);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(cameraIntent, 1001);
                        }
                    }
                }
            });
            choosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageSourceDialog != null && imageSourceDialog.isShowing())
                        imageSourceDialog.dismiss();
                    // ACTION_PICK on the external images collection returns the chosen item's
                    // content URI as the result's data.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 1002);
                }
            });
            cancelPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageSourceDialog != null && imageSourceDialog.isShowing())
                        imageSourceDialog.dismiss();
                }
            });
            imageSourceDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Makes an empty file in the app's own external Pictures folder. createTempFile inserts a
     * unique part between the PNG_<timestamp>_ prefix and the .png suffix, so two captures within
     * the same second still get distinct files. The absolute path is also kept in capturePath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        // getExternalFilesDir returns null when shared storage is unavailable, and createTempFile
        // then falls back to the system temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        capturePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Last step before sending: a bottom sheet asking the user to confirm the payment. Its two
     * buttons route to this activity's onClick, where confirm dismisses the sheet and calls
     * submitPayment, and cancel only dismisses it.
     */
    private void showConfirmSheet() {
        try {
            bottomSheet = new BottomSheetDialog(Activity_Payment.this);
            bottomSheet.setContentView(R.layout.bottom_sheet_layout);
            ((TextView) bottomSheet.findViewById(R.id.txtBottomSheetTitle))
                    .setText(getResources().getString(R.string.title_are_you_sure_payment));
            confirmButton = (Button) bottomSheet.findViewById(R.id.btnConfirmRegister);
            cancelButton = (Button) bottomSheet.findViewById(R.id.btnCancelRegistration);
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            bottomSheet.setCancelable(true);
            bottomSheet.show();
        } catch (Exception e) {
        }

    }

    /**
     * Shrinks an image file and writes the smaller copy into the app's Pictures folder, returning
     * that file. It also points receiptBitmap at the decoded copy. Any exception makes it return
     * null.
     */
    public File compressImage(File imageFile) {
        try {
            // BitmapFactory options to downsize the image
            BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The
            // stream is closed and reopened because this bounds pass has already consumed it.
            optionsBitmap.inJustDecodeBounds = true;
            optionsBitmap.inSampleSize = 7;
            FileInputStream inputStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(inputStream, null, optionsBitmap);
            inputStream.close();
            // The new size we want to scale to
            final int REQUIRED_SIZE = 100;
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles the scale while halving once more would still leave both sides at 100 pixels
            // or more. Example: a 4000x3000 image reaches scale 16, where 3000/16/2 = 93 ends the
            // loop, so the decode is about 250x187.
            while (optionsBitmap.outWidth / scale / 2 >= REQUIRED_SIZE && optionsBitmap.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            inputStream = new FileInputStream(imageFile);
            // decodedBitmap is null when the stream cannot be decoded; compress then throws, and
            // the catch returns null.
            decodedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            inputStream.close();
            // the smaller copy goes to the app's own Pictures folder; a picked file stays as it is
            imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFile.getName());
            // createNewFile does nothing when the file already exists, and the output stream then
            // overwrites it. For a camera capture this is the same file that was just read.
            imageFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Writes the downsampled bitmap under the original name, so the upload reads the
            // smaller file under that name. receiptBitmap then points at the decoded copy used
            // for the full-screen preview.
            decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            receiptBitmap = decodedBitmap;
            return imageFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolves a content URI to a file path by querying the DATA column and reading the first row.
     * It returns null when the query yields no cursor, and managedQuery ties the cursor's
     * lifecycle to this activity.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else return null;
    }

    /**
     * Hides the keyboard, then opens a themed date picker that starts on the last chosen date or
     * on today. The picked day, month and year are parsed and reformatted through dateFormat
     * before being written to the date field.
     */
    public void showDatePicker() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        final Calendar calendar = Calendar.getInstance();
        if (selectedDate != null)
            calendar.setTimeInMillis(selectedDate.getTime());
        int yearSelected = calendar.get(Calendar.YEAR);
        int monthSelected = calendar.get(Calendar.MONTH);
        int daySelected = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                try {
                    // DatePicker months count from 0, hence month + 1. Parsing accepts the
                    // unpadded digits, and formatting adds leading zeros: day 5 with month index 2
                    // becomes "5-3-" plus the year and is shown as "05-03-" plus the year.
                    String dateString = day + "-" + (month + 1) + "-" + year;
                    try {
                        // A parse failure is ignored, and selectedDate keeps its previous value.
                        // If that value is null, format throws, and the outer catch leaves the
                        // field unchanged.
                        selectedDate = dateFormat.parse(dateString);
                    } catch (Exception pe) {
                    }
                    formattedDate = dateFormat.format(selectedDate);
                    dateInput.setText(formattedDate);
                } catch (Exception e) {
                }
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this,
                R.style.DateDialogTheme, listener, yearSelected, monthSelected, daySelected);

        // Passing the dialog itself as the click listener keeps DatePickerDialog's own button
        // handling. OK still delivers the date to the listener; only the button labels change.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.title_ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.title_cancel), dialog);
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            try {
                // Integer division floors to whole kilobytes. 2,099,200 bytes is 2050 KB and gets
                // compressed, while 2,098,175 bytes is 2048 KB and is sent as taken.
                long fileSizeInKB = captureFile.length() / 1024;
                long compressLimitKB = 2048; // Compress images larger than 2 MB
                if (fileSizeInKB > compressLimitKB) {
                    captureFile = compressImage(captureFile);
                } else {
                    // compressImage sets the preview bitmap; a small photo is decoded for it here
                    receiptBitmap = BitmapFactory.decodeFile(captureFile.getPath());
                }
                // The part refers to the file and its name, and the bytes are read from that file
                // when the request is written, so the file has to remain until submission.
                RequestBody receiptBody = RequestBody.create(
                        MediaType.parse("image/*"), captureFile);
                receiptPart = MultipartBody.Part.createFormData(
                        "payment_receipt", captureFile.getName(), receiptBody);
                if (captureFile != null && !TextUtils.isEmpty(captureFile.getName())) {
                    receiptName = captureFile.getName();
                    // Reads the checked option's label, so this assumes an option was chosen
                    // before the image was attached.
                    docPhotoLabel.setText(((RadioButton) findViewById(
                            paymentOptionGroup.getCheckedRadioButtonId())).
                            getText() + "\n" + receiptName);
                    try {
                        docDeleteButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Toast.makeText(Activity_Payment.this, getString(R.string.something_went_wrong)
                                , Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(Activity_Payment.this, getString(R.string.something_went_wrong)
                        , Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            try {
                Uri tempUri;
                // Some pickers return no data URI, and the code then takes a Uri from the "data"
                // extra. With a data URI, the full-size bitmap is loaded for the preview, and
                // compressImage replaces it with the smaller copy when the file is over the limit.
                if (data.getData() == null) {
                    tempUri = (Uri) data.getExtras().get("data");
                } else {
                    tempUri = data.getData();
                    receiptBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                }
                // A null path from getRealPathFromUri makes new File throw, which the catch
                // reports with the toast.
                receiptFile = new File(getRealPathFromUri(tempUri));
                long fileSizeInKB = receiptFile.length() / 1024;
                long compressLimitKB = 2048; // Compress images larger than 2 MB
                if (fileSizeInKB > compressLimitKB) {
                    receiptFile = compressImage(receiptFile);
                }
                RequestBody receiptBody = RequestBody.create(
                        MediaType.parse("image/*"), receiptFile);
                receiptPart = MultipartBody.Part.createFormData(
                        "payment_receipt", receiptFile.getName(), receiptBody);
                if (receiptFile != null && !TextUtils.isEmpty(receiptFile.getName())) {
                    receiptName = receiptFile.getName();
                    docPhotoLabel.setText(((RadioButton) findViewById(
                            paymentOptionGroup.getCheckedRadioButtonId())).
                            getText() + "\n" + receiptName);
                    try {
                        docDeleteButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Toast.makeText(Activity_Payment.this, getString(R.string.something_went_wrong)
                                , Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(Activity_Payment.this, getString(R.string.something_went_wrong)
                        , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dispatches every registered view by its id. The image view and delete cases read the checked
     * option's label, so they assume an option is checked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_payment_date:
                showDatePicker();
                break;
            case R.id.fab_payment:
                validatePayment();
                break;
            case R.id.imgDoc:
                showFullScreenImage(((RadioButton) findViewById(
                        paymentOptionGroup.getCheckedRadioButtonId())).getText().toString(), imageUrl);
                break;
            case R.id.imgDocDelete:
                confirmDeleteImage(((RadioButton) findViewById(
                        paymentOptionGroup.getCheckedRadioButtonId())).getText().toString(),
                        docDeleteButton);
                break;
            case R.id.imgDocUpload:
                showImageSourceDialog();
                break;
            // The row only opens the list once loadPayments has collected earlier payments. Before
            // the reply arrives, or when there are none, it shows the no-previous-payments
            // snackbar.
            case R.id.linear_prev_payment:
                if (previousPayments != null && previousPayments.size() > 0)
                    showPreviousPayments();
                else
                    showSnackbar(getResources().getString(R.string.title_no_prev_pay));
                break;
            case R.id.btnCancelRegistration:
                if (bottomSheet != null && bottomSheet.isShowing())
                    bottomSheet.dismiss();
                break;
            // The dismiss comes before submitPayment, so the sheet is gone by the time the
            // progress dialog appears.
            case R.id.btnConfirmRegister:
                if (bottomSheet != null && bottomSheet.isShowing())
                    bottomSheet.dismiss();
                submitPayment();
                break;
        }
    }

    /**
     * Reads the extras, then runs initViews, then fetches. The order matters because initViews
     * uses appStatus and loadPayments uses appId and the views. With no connection, an indefinite
     * snackbar offers a retry instead of fetching.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTitle(getResources().getString(R.string.title_payment_screen));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Extras are read only when app_id is present; otherwise appId and the statuses stay empty
        // strings. A temp status, when sent, overrides appStatus for this screen, while
        // originalAppStatus remembers the first value.
        if (getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getString("app_id");
            appStatus = getIntent().getExtras().getString("app_status");
            appTitle = getIntent().getExtras().getString("resAppTitle");
            originalAppStatus = appStatus;
            if (getIntent().hasExtra("app_status_temp")) {
                tempAppStatus = getIntent().getExtras().getString("app_status_temp");
                appStatus = tempAppStatus;
            }
        }
        initViews();
        if (connectionChecker.isConnected())
            loadPayments();
        else {
            try {
                snackbar = Snackbar
                        .make(framePayment, R.string.connection_lost, Snackbar.LENGTH_INDEFINITE);
                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                // Retry calls loadPayments directly, without checking connectivity again. A
                // failure comes back through its onFailure snackbar, which replaces this one
                // because both go through the snackbar field.
                snackbar.setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadPayments();
                    }
                });
                snackbar.show();
            } catch (Exception e) {
            }
        }
    }
}
