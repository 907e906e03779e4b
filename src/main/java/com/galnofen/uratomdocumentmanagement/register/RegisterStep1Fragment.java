/*
 * Runs the first step of a registration flow. It collects applicant details (resident choice,
 * discom, rooftop capacity, contact details, address, pincode with city and state, and
 * coordinates), validates them and asks for confirmation in a bottom sheet. It then posts them
 * and, on success, replaces itself with RegisterStep2Fragment. When an "app_id" argument is
 * present it works in edit mode: it prefills the form from the server and builds a Bundle of
 * document URLs and ids for step 2. The discom, pincode and edit-detail requests run in parallel
 * and may answer in any order, so the discomId and savedPinCode fields let whichever list arrives
 * last restore the saved selection. In new mode a location client is started after the discom list
 * answers, and its last known fix fills the coordinates.
 */
package com.galnofen.uratomdocumentmanagement.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.adapter.AutoCompleteAdapter;
import com.galnofen.uratomdocumentmanagement.model.request.RequestRegisterStep1;
import com.galnofen.uratomdocumentmanagement.response.AppIdResponse;
import com.galnofen.uratomdocumentmanagement.response.ApplicationDetailsResponse;
import com.galnofen.uratomdocumentmanagement.response.LocationResponse;
import com.galnofen.uratomdocumentmanagement.response.NamedItemListResponse;
import com.galnofen.uratomdocumentmanagement.response.PincodeListResponse;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the save, confirm and cancel buttons and as the callback
 * target of the location client it builds, so those events all return to methods of this class.
 */
public class RegisterStep1Fragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private EditText etRoofTop;
    private EditText etName;
    private EditText etMobile;
    private EditText etEmail;
    private EditText etAddress;
    private EditText etLatitude;
    private EditText etLongitude;
    private RadioButton rbYes;
    private RadioButton rbNo;

    private PreferenceHelper session;
    private AutoCompleteTextView pinCodeView;
    private AutoCompleteTextView cityView;
    private AutoCompleteTextView stateView;
    private RadioGroup rgRegister;
    private ConstraintLayout layoutMain;
    private Snackbar snackbar;
    private Button btnSave;

    private ApiService api;

    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Discom records from the server; an empty list until a successful load replaces it.
     */
    private List<NamedItemListResponse.NamedItem> discoms;

    private ArrayAdapter<String> discomAdapter;

    private Spinner spDiscom;
    /**
     * Spinner labels; index 0 is always the "Select Discom" placeholder, so the real discoms start
     * at index 1.
     */
    private String[] discomNames;
    /**
     * Discom ids in step with discomNames; index 0 stays at the int default 0 for the placeholder,
     * so a spinner position indexes this array directly.
     */
    private int[] discomIds;
    private LocationResponse.CityState cityState;

    /**
     * Pincode id that is sent on submit; empty until a suggestion is picked or edit data sets it.
     */
    private String selectedPinCodeId = "";
    /**
     * Pincode records in step with pinCodeLabels: label i describes record i, which is how a
     * chosen label is turned back into an id.
     */
    private List<PincodeListResponse.PincodeRecord> pinCodes;
    private AutoCompleteAdapter pinCodeAdapter;
    private String[] pinCodeLabels;

    private FloatingActionButton fabSave;
    private FloatingActionButton fab;
    private SweetAlertDialog resultDialog;

    /**
     * Set from the arguments; a non-empty value switches the whole class to edit mode (prefill, no
     * location lookup, no discom progress dialog, edit container for step 2).
     */
    private String appId;
    private Dialog bottomSheet;
    private Button btnConfirm;
    private Button btnCancel;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    /**
     * Built by loadEditData and handed unchanged to step 2 in edit mode; it stays null in new
     * mode.
     */
    private Bundle editArguments;
    /**
     * Copied from the arguments into editArguments under "resStatusID".
     */
    private String appStatus = "";
    /**
     * Discom id from edit data, 0 until it arrives; loadDiscoms checks it to select the saved
     * discom when the list loads after the details.
     */
    private int discomId;
    /**
     * Pincode id from edit data, null until it arrives; loadPinCodes compares each record against
     * it.
     */
    private String savedPinCode;
    /**
     * Read from the "resAppTitle" argument and passed on to step 2 under "AppTitle".
     */
    private String appTitle = "";

    /**
     * Creates the fragment with no arguments, so appId stays empty and the fragment runs in
     * new-registration mode.
     */
    public static RegisterStep1Fragment newInstance() {

        return new RegisterStep1Fragment();

    }


    /**
     * Called from onCreateView after onCreate has read the arguments, so appId already decides the
     * mode here. It binds the views, starts the network loads and takes over the activity's
     * floating buttons.
     */
    private void initViews(View view) {

        etRoofTop = (EditText) view.findViewById(R.id.etRoofTopCapacity);

        etName = (EditText) view.findViewById(R.id.et_Name);
        etMobile = (EditText) view.findViewById(R.id.et_Mobile);
        etEmail = (EditText) view.findViewById(R.id.et_Email);
        etAddress = (EditText) view.findViewById(R.id.et_Address);
        etLatitude = (EditText) view.findViewById(R.id.et_Latitude);
        etLongitude = (EditText) view.findViewById(R.id.et_Longitude);

        rbYes = (RadioButton) view.findViewById(R.id.rbRegYes);
        rbNo = (RadioButton) view.findViewById(R.id.rbRegNo);

        session = new PreferenceHelper(getActivity());


        pinCodeView = (AutoCompleteTextView) view.findViewById(R.id.txtSearchPinCode);
        cityView = (AutoCompleteTextView) view.findViewById(R.id.txtCity);
        stateView = (AutoCompleteTextView) view.findViewById(R.id.txtState);

        rgRegister = (RadioGroup) view.findViewById(R.id.rgIsRegister);
        layoutMain= (ConstraintLayout) view.findViewById(R.id.fragment_step_1_layout_main);

        btnSave = (Button) view.findViewById(R.id.btnSaveRegisterStep1);
        btnSave.setOnClickListener(this);

        // Network callbacks later use this context for resources, dialogs and Toasts.
        context = getActivity();

        api = RetrofitClient.getRetrofit().create(ApiService.class);

        spDiscom = (Spinner) view.findViewById(R.id.spSelectDiscom);
        // Placeholder array only; loadDiscoms builds the real arrays and the spinner adapter once
        // the list arrives.
        discomNames = new String[1];
        discomNames[0] = "Select Discom";

        // The chosen text is compared with every label, and the matching index picks the record.
        // For example, text "123456-X" equal to pinCodeLabels[3] loads city and state for
        // pinCodes.get(3).
        pinCodeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hiding the keyboard is best effort; a missing focused view or service is ignored
                // so the selection still goes ahead.
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                    //Do nothing
                }
                if (pinCodeLabels != null && pinCodeLabels.length > 0) {

                    for (int i=0;i< pinCodeLabels.length;i++) {
                        if (pinCodeLabels[i].equals(pinCodeView.getText().toString())) {
                            loadCityState(pinCodes.get(i).getPincodeId());
                            selectedPinCodeId = pinCodes.get(i).getPincodeId();
                            // Coordinates are filled from the device only for a new application
                            // whose latitude and longitude are both empty, so saved or typed
                            // values are not overwritten.
                            if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(etLatitude.getText().toString()) && TextUtils.isEmpty(etLongitude.getText().toString())) {
                                fetchLastLocation();
                            }
                        }
                    }

                }
            }
        });

        // These three calls only queue requests; their callbacks may arrive in any order, which is
        // why selection state is kept in fields and restored on both sides.
        loadDiscoms();

        if (!TextUtils.isEmpty(appId)) {
            loadEditData();
        }

        loadPinCodes();

        // Both buttons belong to the activity: the save button is hidden and the main button is
        // rerouted so it also goes through validateAndConfirm.
        fabSave = (FloatingActionButton) getActivity().findViewById(R.id.fab_save);
        fabSave.setVisibility(View.GONE);

        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateAndConfirm();
            }
        });

    }

    /**
     * Shows a blocking progress dialog, sends every request field as a separate argument, then
     * reports the outcome in a dialog. The move to step 2 waits until the user taps the dialog's
     * confirm button.
     */
    private void saveStep1(final RequestRegisterStep1 request) {

        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) { /*Do Nothing*/ }


        api.registerStep1(
                request.getAction(),
                request.getAppId(),
                request.getAppType(),
                request.getDealerId(),
                request.getDiscomId(),
                request.getRooftopCapacity(),
                request.getName(),
                request.getMobileNo(),
                request.getEmail(),
                request.getAddress(),
                request.getPincodeId(),
                request.getCity(),
                request.getState(),
                request.getLatitude(),
                request.getLongitude()
        ).enqueue(new Callback<AppIdResponse>() {
            @Override
            public void onFailure(Call<AppIdResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) { /* Do Nothing */}

                // Network failures leave the form as it is so the user can confirm again.
                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
            }

            @Override
            public void onResponse(Call<AppIdResponse> call, final Response<AppIdResponse> response) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) { /* Do Nothing */}

                // An HTTP error status shows only the snackbar; the result dialog is shown only
                // for a successful HTTP response.
                if (response.isSuccessful()) {

                    // A blank server message is replaced by the generic error text so the dialog
                    // never has empty content.
                    String message = !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage()
                            : context.getResources().getString(R.string.something_went_wrong);

                    try {
                        // Status 1 is the success case; any other value shows the error style with
                        // the server's message.
                        if (response.body().getStatus() == 1) {
                            resultDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                            resultDialog.setTitleText(context.getResources().getString(R.string.sorder_good_job));
                        } else {
                            resultDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                            resultDialog.setTitleText(context.getResources().getString(R.string.sorder_oops));
                        }

                        resultDialog.setContentText(message);
                        resultDialog.setCancelable(false);
                        resultDialog.show();

                        // The dialog's own confirm button is given a new click handler, so
                        // navigation happens only when the user dismisses the dialog.
                        View confirmButton = resultDialog.findViewById(R.id.confirm_button);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resultDialog.dismissWithAnimation();
                                resultDialog.cancel();

                                // On status 1 the returned app id is saved to preferences for
                                // later steps, and editArguments go to step 2 only in edit mode.
                                if(response.body().getStatus() == 1){
                                    session.saveAppId(response.body().getAppId());
                                    RegisterStep2Fragment registerStep2Fragment = new RegisterStep2Fragment();
                                    if(!TextUtils.isEmpty(appId)) {
                                        registerStep2Fragment.setArguments(editArguments);
                                    }

                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // The container follows the mode: the edit container when
                                    // appId is set, otherwise the normal registration container.
                                    fragmentTransaction.replace((!TextUtils.isEmpty(appId) ? R.id.frame_container_edit_customer : R.id.frame_container), registerStep2Fragment);
                                    // Adding to the back stack lets Back return to this step
                                    // instead of leaving the flow.
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }

                            }
                        });

                    } catch (Exception ex) { /* Do Nothing */}
                } else {
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

            }
        });


    }

    /**
     * Dismisses any visible snackbar first, so only the latest message shows. Errors such as a
     * missing layout are swallowed.
     */
    private void showSnackbar(String message) {

        try {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(layoutMain, message, Snackbar.LENGTH_LONG);
            snackbar.show();

        } catch (Exception ex) { /*Do Nothing*/ }
    }

    /**
     * Looks up city and state for a pincode id and writes them into their fields. A response with
     * total 0 leaves both fields as they were, and because validation needs a city, that pincode
     * then cannot be submitted.
     */
    private void loadCityState(final String pinCodeId) {
        try {
            // Replaces any dialog still showing from another load, so only one progress dialog is
            // on screen and the field always holds the visible one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading_message));
            progressDialog.setCancelable(false);
            progressDialog.show();

        } catch (Exception ex) { /*Do Nothing*/ }

        api.getCityState(pinCodeId).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) { /* Do Nothing */}

                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));

            }

            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) { /* Do Nothing */}

                if (response.isSuccessful()) {
                    if (response.body().getTotal() > 0) {
                        cityState = response.body().getRecords();
                        cityView.setText(cityState.getCity());
                        stateView.setText(cityState.getState());

                    }
                } else {

                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));

                }
            }
        });


    }


    /**
     * Fetches the stored application with action "app_edit". It fills the form, sets up the discom
     * and pincode selections and builds editArguments for step 2. Only a successful response with
     * total above 0 changes anything; otherwise a no-data message is shown.
     */
    private void loadEditData() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading_message));
            progressDialog.setCancelable(false);
            progressDialog.show();

        } catch (Exception ex) { /*Do Nothing*/ }

        api.getApplicationDetail("app_edit", appId).enqueue(new Callback<ApplicationDetailsResponse>() {
            @Override
            public void onFailure(Call<ApplicationDetailsResponse> call, Throwable t) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) { /* Do Nothing */}

                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));

            }


            @Override
            public void onResponse(Call<ApplicationDetailsResponse> call, Response<ApplicationDetailsResponse> response) {


                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) { /* Do Nothing */}


                if (response.isSuccessful()) {

                    if (response.body().getTotal()>0) {
                        ApplicationDetailsResponse.DocumentUrls documentUrl = response.body().getRecords();
                        ApplicationDetailsResponse.ApplicationDetails info = response.body().getRecords().getDetails();


                        editArguments = new Bundle();

                        // Each document URL is its base path followed by the stored file name,
                        // both trimmed. The key is added only when both parts are non-empty, so
                        // step 2 can treat a missing key as no document.
                        if(!TextUtils.isEmpty(documentUrl.getUrlPassPhoto()) && !TextUtils.isEmpty(info.getPassPhoto())) {

                            editArguments.putString("passport_url", documentUrl.getUrlPassPhoto().trim() + info.getPassPhoto().trim());
                        }

                        if(!TextUtils.isEmpty(documentUrl.getUrlElectricBill()) && !TextUtils.isEmpty(info.getElectricBill())) {

                            editArguments.putString("electric_bill_url", documentUrl.getUrlElectricBill().trim() + info.getElectricBill().trim());
                        }

                        // Front and back Aadhar images share one base path and differ only in file
                        // name.
                        if(!TextUtils.isEmpty(documentUrl.getUrlAadharCard()) && !TextUtils.isEmpty(info.getAadharCardFront())) {

                            editArguments.putString("adhar_front_url", documentUrl.getUrlAadharCard().trim() + info.getAadharCardFront().trim());
                        }

                        if(!TextUtils.isEmpty(documentUrl.getUrlAadharCard()) && !TextUtils.isEmpty(info.getAadharCardBack())) {

                            editArguments.putString("adhar_back_url", documentUrl.getUrlAadharCard().trim() + info.getAadharCardBack().trim());
                        }

                        if(!TextUtils.isEmpty(documentUrl.getUrlHtBill()) && !TextUtils.isEmpty(info.getHouseTaxBill())) {

                            editArguments.putString("house_tax_url", documentUrl.getUrlHtBill().trim() + info.getHouseTaxBill().trim());
                        }
                        // app_id, resStatusID and AppTitle are always put, unlike the document and
                        // number keys, which depend on the data.
                        editArguments.putString("app_id", appId);

                        if(!TextUtils.isEmpty(info.getAadharNo())) {

                            editArguments.putString("adhar_no", info.getAadharNo());
                        }

                        if(!TextUtils.isEmpty(info.getConsumerNo())) {

                            editArguments.putString("consumer_no", info.getConsumerNo());
                        }
                        editArguments.putString("resStatusID",appStatus);
                        editArguments.putString("AppTitle",appTitle);


                        // App type 1 checks the yes button and 2 the no button, matching the
                        // mapping used in submitStep1; any other value leaves both unchecked.
                        if(info.getAppType() == 1) {
                            rbYes.setChecked(true);
                        } else if (info.getAppType() == 2) {
                            rbNo.setChecked(true);
                        }


                        //load discom selected

                        if(!TextUtils.isEmpty(info.getDiscomId())) {
                            // The id arrives as text and is stored as an int, so loadDiscoms can
                            // match it if its list comes later.
                            discomId = Integer.parseInt(info.getDiscomId());

                            // If the discom list has already loaded, the matching spinner position
                            // is selected now. findex counts positions from 0, so for ids [0,5,9]
                            // and saved id 9 it stops at 2.
                            if (discomIds != null && discomIds.length > 0) {

                                int findex=0;
                                for(Integer discomIdData:discomIds){
                                    if(discomId == discomIdData){
                                        break;
                                    }
                                    findex++;
                                }
                                spDiscom.setSelection(findex);
                            }
                        }


                        // Each value is shown only if non-empty; a null field is skipped.
                        if(!TextUtils.isEmpty(info.getRooftopCapacity())) {

                            etRoofTop.setText(info.getRooftopCapacity());
                        }
                        if(!TextUtils.isEmpty(info.getName())) {

                            etName.setText(info.getName());
                        }
                        if(!TextUtils.isEmpty(info.getMobileNo())) {

                            etMobile.setText(info.getMobileNo());
                        }
                        if(!TextUtils.isEmpty(info.getEmail())) {

                            etEmail.setText(info.getEmail());
                        }
                        if(!TextUtils.isEmpty(info.getAddress())) {

                            etAddress.setText(info.getAddress());
                        }

                        //load saved pincode
                        if(!TextUtils.isEmpty(info.getPincodeId())) {


                            // selectedPinCodeId is set directly because no list click happens in
                            // edit mode. The label text is filled in here if the list has already
                            // loaded, otherwise by loadPinCodes once it loads.
                            savedPinCode=info.getPincodeId();
                            selectedPinCodeId = savedPinCode;
                            // Compares against each loaded record; while the list is still empty
                            // this loop does nothing and loadPinCodes sets the label later.
                            for (int i=0;i< pinCodes.size();i++) {
                                if (savedPinCode.equals(pinCodes.get(i).getPincodeId())) {
                                    pinCodeView.setText(pinCodeLabels[i]);
                                }
                            }
                            // City and state are fetched from the saved pincode id, because no
                            // suggestion click happens in edit mode.
                            loadCityState(info.getPincodeId());
                        }


                        // Saved coordinates are written here; new-mode location lookup is never
                        // started in edit mode, so they are not replaced.
                        if(!TextUtils.isEmpty(info.getLat())) {

                            etLatitude.setText(info.getLat());
                        }
                        if(!TextUtils.isEmpty(info.getLongitude())) {

                            etLongitude.setText(info.getLongitude());
                        }

                    } else {
                        showSnackbar(context.getResources().getString(R.string.title_no_edit_app_data));
                    }


                } else {
                    showSnackbar(context.getResources().getString(R.string.title_no_edit_app_data));

                }
            }
        });

    }

    /**
     * Checks the fields in a fixed order and shows the message for the first one that fails. Only
     * when all pass does it open the confirmation sheet, whose buttons are routed to onClick.
     * Latitude and longitude are not checked.
     */
    private void validateAndConfirm() {


        if (rgRegister.getCheckedRadioButtonId() == View.NO_ID) {
            showSnackbar(getResources().getString(R.string.title_valid_resident));
        } else if (spDiscom.getSelectedItemPosition() == 0) {
            showSnackbar(getResources().getString(R.string.title_valid_discom));
        } else if (TextUtils.isEmpty(etRoofTop.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.title_valid_roftop));
        } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.title_valid_name));
        } else if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.title_valid_mobile));
        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.title_valid_email));
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.title_valid_address));
        } else if (TextUtils.isEmpty(pinCodeView.getText().toString().trim()) || TextUtils.isEmpty(cityView.getText().toString().trim())) {
            showSnackbar(getResources().getString(R.string.title_valid_pincode));
        } else {
            try {
                // A new sheet is built on every successful validation, and the field always holds
                // the latest one for onClick to dismiss.
                bottomSheet = new BottomSheetDialog(getActivity());
                bottomSheet.setContentView(R.layout.bottom_sheet_layout);
                btnConfirm = (Button) bottomSheet.findViewById(R.id.btnConfirmRegister);
                btnCancel = (Button) bottomSheet.findViewById(R.id.btnCancelRegistration);

                btnConfirm.setOnClickListener(this);
                btnCancel.setOnClickListener(this);

                bottomSheet.setCancelable(true);
                bottomSheet.show();
            } catch (Exception ex) { /* Do Nothing */}
        }


    }

    /**
     * Loads the discom list into the spinner. In edit mode it neither shows nor dismisses the
     * shared progress dialog, leaving that to loadEditData. In new mode it starts the location
     * setup once the request has answered.
     */
    private void loadDiscoms() {

        discoms = new ArrayList<>();

        if(TextUtils.isEmpty(appId)) {


            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = new ProgressDialog(context);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getResources().getString(R.string.loading_message));
                progressDialog.setCancelable(false);
                progressDialog.show();

            } catch (Exception ex) { /*Do Nothing*/ }
        }


        api.getDiscoms().enqueue(new Callback<NamedItemListResponse>() {
            @Override
            public void onFailure(Call<NamedItemListResponse> call, Throwable t) {
                try {
                    if (TextUtils.isEmpty(appId)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception ex) { /* Do Nothing */}

                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));

            }

            @Override
            public void onResponse(Call<NamedItemListResponse> call, Response<NamedItemListResponse> response) {

                try {
                    if (TextUtils.isEmpty(appId)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception ex) { /* Do Nothing */}
                if (response.isSuccessful()) {

                    if (response.body().getTotal() > 0) {
                        discoms = response.body().getRecords();
                        // Both arrays are one longer than the record list to hold the placeholder
                        // at index 0.
                        discomNames = new String[discoms.size() + 1];
                        discomIds = new int[discoms.size() + 1];

                        discomNames[0] = "Select Discom";

                        int j = 0;
                        for (NamedItemListResponse.NamedItem discom : discoms) {
                            // The pre-increment starts filling at index 1. For records (A, id "5")
                            // and (B, id "9") the result is names [Select Discom, A, B] and ids
                            // [0, 5, 9].
                            discomNames[++j] = discom.getName();
                            discomIds[j] = Integer.parseInt(discom.getId());
                        }

                        discomAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, discomNames);

                        spDiscom.setAdapter(discomAdapter);
                        // Restores the saved discom only when edit data has already set discomId
                        // and the spinner still shows the placeholder or nothing, so a choice
                        // already made stays.
                        if (discomId > 0 && spDiscom.getSelectedItemPosition() <= 0) {
                            int index = 0;
                            if (discomId > 0 && discomIds != null && discomIds.length > 0) {
                                for (int discomIdData : discomIds) {
                                    if (discomId == discomIdData) {
                                        break;
                                    }
                                    index++;
                                }
                                spDiscom.setSelection(index);
                            }
                        }

                    }

                } else {
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                // Location setup runs in new mode after either a success or an error response; a
                // network failure goes to onFailure and skips it.
                if(TextUtils.isEmpty(appId)) {
                    try {
                        checkPlayServices();
                        buildApiClient();
                        checkLocationSettings();
                    } catch (Exception ex) { /*Do  Nothing*/ }
                }
            }

        });

    }

    /**
     * Loads every pincode record and attaches "pincode-area" labels to the autocomplete field. If
     * edit data arrived first, it also puts the saved pincode's label into the field.
     */
    private void loadPinCodes() {

        // Starts as an empty list, so loadEditData can loop over it safely before the response
        // arrives.
        pinCodes = new ArrayList<>();

        // A failed call leaves the pincode field without suggestions and says so.
        api.getPincodes().enqueue(new Callback<PincodeListResponse>() {
            @Override
            public void onFailure(Call<PincodeListResponse> call, Throwable t) {
                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
            }

            @Override
            public void onResponse(Call<PincodeListResponse> call, Response<PincodeListResponse> response) {

                if (response.isSuccessful()) {

                    if (response.body().getTotal() > 0) {
                        pinCodes = response.body().getRecords();
                        pinCodeLabels = new String[pinCodes.size()];

                        int i = 0;
                        boolean found = false;
                        String pinLabel = "";
                        for (PincodeListResponse.PincodeRecord record : pinCodes) {
                            // For a record with pincode 123456 and area X the label is "123456-X",
                            // the same text the click listener matches.
                            pinCodeLabels[i] = ((record.getPincode() + "-" + record.getArea()));
                            // When editing, savedPinCode is set by loadEditData. The matching
                            // label is found here if the details arrived before this list;
                            // otherwise loadEditData finds it.
                            if (!found && !TextUtils.isEmpty(savedPinCode) && savedPinCode.equals(record.getPincodeId())) {
                                pinLabel = pinCodeLabels[i];
                                found = true;
                            }
                            i++;
                        }

                        // The adapter gets its own list built from the label array.
                        pinCodeAdapter = new AutoCompleteAdapter(context, new ArrayList<>(Arrays.asList(pinCodeLabels)));
                        pinCodeView.setAdapter(pinCodeAdapter);

                        if (!TextUtils.isEmpty(pinLabel)) {
                            pinCodeView.setText(pinLabel);
                        }
                    }


                }
            }
        });


    }

    /**
     * The connection is asynchronous. onConnected reads the last known location once the client is
     * ready, onStop disconnects it and onStart connects it again.
     */
    private synchronized void buildApiClient() {
        // Uses the activity as context and registers this fragment for both the connect and the
        // failure callbacks before connecting.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        apiClient.connect();
    }

    /**
     * Asks the system whether location settings meet a high-accuracy request: every 300000 ms (5
     * minutes), at most every 240000 ms (4 minutes), for moves of 50 metres. In the shown code the
     * request goes only to this settings check, not to any location updates.
     */
    private void checkLocationSettings() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(300000);
        locationRequest.setFastestInterval(240000);
        locationRequest.setSmallestDisplacement(50);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Always showing the dialog means the user is asked to turn on location even when a
        // resolution would otherwise be hidden.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog to change settings with request code 1; the
                            // result goes to the hosting activity. Status codes other than SUCCESS
                            // and RESOLUTION_REQUIRED are ignored.
                            status.startResolutionForResult((Activity) context, 1);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });


    }


    /**
     * Shows the Play Services error dialog with request code 502 when the problem can be resolved
     * by the user; otherwise it shows a Toast. It does not stop the location setup that follows.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog((Activity) context, resultCode, 502).show();
            } else {
                Toast.makeText(context, "This device is not supported.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Needs either fine or coarse permission and returns quietly only when both are denied. A null
     * last location leaves the fields unchanged, and errors such as an unconnected client are
     * swallowed.
     */
    private void fetchLastLocation() {

        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                etLatitude.setText(String.valueOf(lastLocation.getLatitude()));
                etLongitude.setText(String.valueOf(lastLocation.getLongitude()));
            }
        } catch (Exception ex) { /* Do Nothing */}
    }

    @Override
    public void onConnectionSuspended(int i) {
        //Do Nothing
    }

    /**
     * Each successful connection, including reconnects from onStart, tries to fill the
     * coordinates. fetchLastLocation checks permission again itself.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            fetchLastLocation();
        } catch (Exception ex) { /* Do Nothing */}

    }

    /**
     * Connection failures are not handled; the coordinate fields simply stay as they are.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Builds the request from the current form and hands it to saveStep1. It relies on
     * validateAndConfirm having passed: the spinner position indexes discomIds, so both the
     * placeholder position and an unloaded list are excluded.
     */
    public void submitStep1() {





            RequestRegisterStep1 step1 = new RequestRegisterStep1();

            step1.setAction("app_step1");
            // Yes maps to app type 1 and anything else to 2, matching how loadEditData sets the
            // buttons.
            step1.setAppType(rbYes.isChecked() ? 1 : 2);
            step1.setDealerId(session.getDealerId());
            step1.setDiscomId(discomIds[spDiscom.getSelectedItemPosition()]);
            step1.setRooftopCapacity(etRoofTop.getText().toString().trim());
            step1.setName(etName.getText().toString().trim());
            step1.setMobileNo(etMobile.getText().toString().trim());
            step1.setEmail(etEmail.getText().toString().trim());
            step1.setAddress(etAddress.getText().toString().trim());
            // Sends the tracked pincode id, not the field text, so a label typed without picking a
            // suggestion sends the last id picked or loaded.
            step1.setPincodeId(this.selectedPinCodeId);
            step1.setCity(cityView.getText().toString().trim());
            step1.setState(stateView.getText().toString().trim());
            step1.setLatitude(etLatitude.getText().toString().trim());
            step1.setLongitude(etLongitude.getText().toString().trim());
            // An empty app id marks a new application; in edit mode the existing id is sent so the
            // server updates that record.
            step1.setAppId(!TextUtils.isEmpty(appId) ? appId : "");
            saveStep1(step1);




    }

    /**
     * Handles the three buttons that register this fragment as their listener: confirm submits,
     * the save button validates, cancel only closes the sheet.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnConfirmRegister:
                // The sheet is closed before the request is built, so it is not left open under
                // the progress dialog.
                if (bottomSheet != null && bottomSheet.isShowing()) {
                    bottomSheet.dismiss();
                }
                submitStep1();
                break;

            case R.id.btnSaveRegisterStep1:
                // This button goes through the same checks and confirmation sheet as the fab.
                validateAndConfirm();
                break;

            case R.id.btnCancelRegistration:
                if (bottomSheet != null && bottomSheet.isShowing()) {
                    bottomSheet.dismiss();
                }
                break;
        }

    }


    /**
     * Runs before onCreateView, so appId, appStatus and appTitle are set before initViews decides
     * between new and edit mode. Without arguments they keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //read arguments
        if (getArguments() != null) {
            appId = getArguments().getString("app_id");
            appStatus = getArguments().getString("resStatusID");
            appTitle= getArguments().getString("resAppTitle");

        }
    }

    /**
     * initViews must run on the inflated view before it is returned, because it binds every field
     * the callbacks later use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_step_1, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The location client disconnected in onStop connects again when the screen comes back.
        if (apiClient != null && !apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    /**
     * Disconnects before calling super so the client stops reporting while the fragment is not
     * visible; onStart reconnects it.
     */
    @Override
    public void onStop() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onStop();
    }
}
