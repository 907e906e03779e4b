/*
 * Runs the second registration step, in which the user supplies five document images: a passport
 * photo, an electricity bill, the aadhar front and back, and a house tax bill. A tap on an upload
 * button stores a document code in uploadType and opens a camera-or-gallery dialog. The result
 * comes back to onActivityResult, which shrinks files over 2048 KB, wraps the file in a multipart
 * part and calls uploadImage. uploadImage picks the ApiService endpoint by uploadType and, on a
 * status of 1, stores the returned URL and turns that document's button green. The five URL fields
 * are the shared state behind the step marker and the gate into OtherDocsUploadFragment, and
 * uploadType must stay unchanged from the tap until the picker result arrives, which is why it is
 * saved across recreation.
 */
package com.galnofen.uratomdocumentmanagement.register;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.AadharResponse;
import com.galnofen.uratomdocumentmanagement.response.BillResponse;
import com.galnofen.uratomdocumentmanagement.response.DocumentListResponse;
import com.galnofen.uratomdocumentmanagement.response.DocumentListResponse.AppDocumentStatus;
import com.galnofen.uratomdocumentmanagement.response.HtBillResponse;
import com.galnofen.uratomdocumentmanagement.response.PhotoResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single click handler serves every document view this fragment registers, dispatching on the
 * view id. The Retrofit callbacks and dialogs below all change the same fields, so each document's
 * state lives in its URL string plus its delete and upload button looks.
 */
public class RegisterStep2Fragment extends Fragment implements View.OnClickListener{

    /**
     * Both numbers are read, trimmed, when an upload is sent: the consumer number goes with the
     * electricity bill and the aadhar number with the aadhar front. onClick refuses to open the
     * picker for those two documents while the matching field is empty.
     */
    private EditText adharNumberInput, electricityConsumerInput;
    /**
     * Each document has three images: the preview opens the full-screen viewer, the delete button
     * is shown only while the document has a URL, and the upload button is red with an upload icon
     * when the document is missing and green with a done icon once the server has accepted it.
     */
    private ImageView passportImage, electricityImage, adharFrontImage, adharBackImage, houseTextImage, passportDeleteButton,
            electricityDeleteButton, adharDeleteButton,houseTaxDeleteButton,adharBackDeleteButton,passportUploadButton,
            electricityUploadButton,adharUploadButton,houseTaxUploadButton,adharBackUploadButton;
    private ProgressBar passportProgress;
    private ConstraintLayout mainLayout;
    private Button saveButton;
    private TextView step1Text, step2Text,passportRemarks,electricityRemarks,adharRemarks,adharBackRemarks,houseTaxRemarks;
    private LinearLayout passportLayout,electricityLayout,adharFrontLayout,adharBackLayout,houseTextLayout;
    //data
    private Context context;
    private Dialog captureDialog,fullScreenImageDialog,confirmDialog;
    private int imageUploadFlag = 1;
    /**
     * cameraFile is the file the camera app writes into through a FileProvider Uri. It may be
     * replaced by a compressed copy before upload, and onCreate rebuilds it from the saved path
     * after recreation. selectedFile is the gallery pick resolved to a file path.
     */
    private File selectedFile, cameraFile = null;
    private Bitmap selectedBitmap;
    private Snackbar snackbar;
    private PreferenceHelper sessionManager;
    /**
     * Holds only the most recent picked image. onActivityResult builds it and uploadImage sends
     * it, so a second pick before the first upload's reply replaces it.
     */
    private MultipartBody.Part uploadPart;
    private RequestBody fileNameBody;
    private ApiService uploadService;
    private ProgressDialog progressDialog;
    /**
     * A document counts as present only when its URL is non-empty; null and "" both mean missing.
     * proceedToNextStep and updateStep2Indicator test all five together, and the full-screen
     * viewer loads whichever URL matches the tapped preview.
     */
    private String currentPhotoPath = null, passportUrl, adharFrontUrl, adharBackUrl, electricBillUrl, houseTaxUrl;
    private SweetAlertDialog sweetDialog;
    // 1 passport, 2 electricity bill, 3 aadhar front, 4 house tax, 5 aadhar back
    private int uploadType = 0;
    private Uri capturedImageUri = null;
    /**
     * Set once in onCreate from getArguments. The keys read from it are app_id, resStatusID,
     * adhar_no, consumer_no and the five document URL keys.
     */
    private Bundle arguments;
    public FloatingActionButton fab,fabSave;
    /**
     * Replaced by each successful loadRejectedDocuments reply whose list is non-empty; the loop
     * there applies the entries in list order.
     */
    private List<AppDocumentStatus> rejectedDocuments;

    /**
     * Keeps "" when there are no arguments; getString returns null when the key is absent, and
     * every test of this field goes through TextUtils.isEmpty, which treats null like "".
     */
    private String resStatusId = "";

    /**
     * Moves on only when all five URLs are non-empty. Example: four documents uploaded with
     * houseTaxUrl still "" makes the condition false, so the user gets the snackbar and stays on
     * this step.
     */
    private void proceedToNextStep() {
        if (!TextUtils.isEmpty(passportUrl) && !TextUtils.isEmpty(adharFrontUrl) && !TextUtils.isEmpty(electricBillUrl)
                && !TextUtils.isEmpty(adharBackUrl)&& !TextUtils.isEmpty(houseTaxUrl)) {
            OtherDocsUploadFragment otherDocsUploadFragment = new OtherDocsUploadFragment();
            // The same app_id test chooses both whether the arguments go forward and which
            // container is replaced, so an edit flow lands in frame_container_edit_customer with
            // the same bundle and a new registration lands in frame_container with no arguments.
            if(arguments != null && !TextUtils.isEmpty(arguments.getString("app_id"))){
                otherDocsUploadFragment.setArguments(arguments);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace((arguments != null && !TextUtils.isEmpty(arguments.getString("app_id"))) ? R.id.frame_container_edit_customer : R.id.frame_container, otherDocsUploadFragment);
            // Keeping the transaction on the back stack means Back returns to this fragment, whose
            // view is then rebuilt through onCreateView and initViews.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else {
            showSnackbar("Upload whole documents !!!");
        }
    }

    /**
     * Both choices start an activity for a result from this fragment, with request code 1001 for
     * the camera and 1002 for the gallery, and onActivityResult matches those same codes. The
     * document type is not passed along; it is whatever uploadType holds when the result arrives.
     */
    private void showImageSourceDialog(final int uploadFlag) {
        try {
            captureDialog = new Dialog(context);
            captureDialog.setTitle(getResources().getString(R.string.title_capture_image));
            captureDialog.setContentView(R.layout.layout_dialog_capture_image);
            // With cancel disabled, Back and outside taps do not close the dialog, so one of the
            // three options must be chosen.
            captureDialog.setCancelable(false);

            TextView takePhoto, choosePhoto, cancel;
            takePhoto = (TextView) captureDialog.findViewById(R.id.tv_take_photo);
            choosePhoto = (TextView) captureDialog.findViewById(R.id.tv_choose_photo);
            cancel = (TextView) captureDialog.findViewById(R.id.tv_cancel);

            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageUploadFlag = uploadFlag;
                    if(captureDialog != null && captureDialog.isShowing()){
                        captureDialog.dismiss();
                    }

                    // With EXTRA_OUTPUT set, the camera writes the full image into cameraFile, and
                    // onActivityResult reads that file rather than the returned Intent.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When no app can handle image capture, the tap closes the dialog and nothing
                    // else happens.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        try {
                            // createImageFile also records currentPhotoPath, which
                            // onSaveInstanceState stores so the file can be found again if the
                            // activity is recreated while the camera is open.
                            cameraFile = createImageFile();
                        } catch (IOException ex) {
                        }
                        if (cameraFile != null) {
                            // getUriForFile needs the authority of a FileProvider the app
                            // declares, and the file must lie in a path that provider exposes; the
                            // camera app receives a content Uri it may write to.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(context, "com.galnofen.uratomdocumentmanagement.provider", cameraFile));
                            // Calling the fragment's startActivityForResult routes the result to
                            // this fragment's onActivityResult rather than only to the activity.
                            startActivityForResult(intent, 1001);
                        }
                    }
                }
            });

            choosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(captureDialog != null && captureDialog.isShowing()){
                        captureDialog.dismiss();
                    }
                    imageUploadFlag = uploadFlag;
                    // ACTION_PICK on the external images table returns a content Uri, which
                    // onActivityResult turns into a file path through the DATA column.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.putExtra("ImageuploadFlag", uploadFlag);
                    startActivityForResult(galleryIntent, 1002);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(captureDialog != null && captureDialog.isShowing()){
                        captureDialog.dismiss();
                    }
                }
            });

            captureDialog.show();

        } catch (Exception e) {

        }

    }

    /**
     * Needs arguments and resStatusId from onCreate. It sets context and uploadService before
     * anything else uses them, wires the views, takes the FABs and step markers from the host
     * activity's layout, then prefills one of two ways: a non-empty resStatusId other than "2"
     * restores all five documents from arguments, while "2" hides every document row and loads the
     * list from the server.
     */
    private void initViews(View view) {
        getActivity().setTitle("Document uploads");

        context = getActivity();
        sessionManager = new PreferenceHelper(context);
        // One Retrofit proxy serves all five upload endpoints and the rejected-document query.
        uploadService = RetrofitClient.getRetrofit().create(ApiService.class);

        passportLayout = (LinearLayout) view.findViewById(R.id.linear_passport);
        electricityLayout = (LinearLayout) view.findViewById(R.id.linear_electricity);
        adharFrontLayout = (LinearLayout) view.findViewById(R.id.linear_adhar_front);
        adharBackLayout = (LinearLayout) view.findViewById(R.id.linear_adhar_back);
        houseTextLayout = (LinearLayout) view.findViewById(R.id.linear_house_text);

        passportImage = (ImageView) view.findViewById(R.id.imgPassport);
        passportProgress = (ProgressBar) view.findViewById(R.id.pbPassport);
        passportRemarks = (TextView) view.findViewById(R.id.txtPassportRemarks);
        passportDeleteButton = (ImageView) view.findViewById(R.id.imgPassportDelete);
        passportUploadButton = (ImageView) view.findViewById(R.id.imgPassportUpload);

        electricityConsumerInput = (EditText) view.findViewById(R.id.etElectricityPhotoUpload);
        electricityImage = (ImageView) view.findViewById(R.id.imgElectricity);
        electricityRemarks = (TextView) view.findViewById(R.id.txtElectricityRemarks);
        electricityDeleteButton = (ImageView) view.findViewById(R.id.imgElectricityDelete);
        electricityUploadButton = (ImageView) view.findViewById(R.id.imgElectricityUpload);

        adharNumberInput = (EditText) view.findViewById(R.id.etAdharPhotoUpload);
        adharFrontImage = (ImageView) view.findViewById(R.id.imgAdhar);
        adharRemarks = (TextView) view.findViewById(R.id.txtAdharRemarks);
        adharDeleteButton = (ImageView) view.findViewById(R.id.imgAdharDelete);
        adharUploadButton = (ImageView) view.findViewById(R.id.imgAdharUpload);

        houseTextImage = (ImageView) view.findViewById(R.id.imgHouseText);
        houseTaxRemarks = (TextView) view.findViewById(R.id.txtHouseTaxRemarks);
        houseTaxDeleteButton = (ImageView) view.findViewById(R.id.imgHouseTaxDelete);
        houseTaxUploadButton = (ImageView) view.findViewById(R.id.imgHouseTaxUpload);

        adharBackImage = (ImageView) view.findViewById(R.id.imgAdharBack);
        adharBackRemarks = (TextView) view.findViewById(R.id.txtAdharBackRemarks);
        adharBackDeleteButton = (ImageView) view.findViewById(R.id.imgAdharBackDelete);
        adharBackUploadButton = (ImageView) view.findViewById(R.id.imgAdharBackUpload);

        mainLayout = (ConstraintLayout) view.findViewById(R.id.fragment_step_2_layout_main);

        saveButton = (Button) view.findViewById(R.id.btnSaveRegisterStep2);

        // Every preview, delete and upload view routes to this fragment's onClick, which tells
        // them apart by id.
        passportUploadButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        passportImage.setOnClickListener(this);
        passportDeleteButton.setOnClickListener(this);
        electricityImage.setOnClickListener(this);
        electricityDeleteButton.setOnClickListener(this);
        electricityUploadButton.setOnClickListener(this);
        adharFrontImage.setOnClickListener(this);
        adharDeleteButton.setOnClickListener(this);
        adharUploadButton.setOnClickListener(this);
        houseTextImage.setOnClickListener(this);
        houseTaxDeleteButton.setOnClickListener(this);
        houseTaxUploadButton.setOnClickListener(this);
        adharBackImage.setOnClickListener(this);
        adharBackDeleteButton.setOnClickListener(this);
        adharBackUploadButton.setOnClickListener(this);
        // These buttons belong to the activity, so they are looked up through getActivity(); this
        // step hides the save FAB and gives the other FAB the same action as the save button.
        fabSave = (FloatingActionButton) getActivity().findViewById(R.id.fab_save);
        fabSave.setVisibility(View.GONE);

        fab =(FloatingActionButton)getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToNextStep();
            }
        });

        step1Text = (TextView) getActivity().findViewById(R.id.txtStep1);
        step2Text = (TextView) getActivity().findViewById(R.id.txtStep2);
        // Entering this step marks step 1 green; step 2 turns green or red only when
        // updateStep2Indicator runs after an upload or delete.
        step1Text.setBackgroundResource(R.drawable.bg_circle_green);

        // With an empty resStatusId, the default when there are no arguments, neither this branch
        // nor the "2" branch runs, so every URL starts null. Example: resStatusId "1" with only
        // passport_url filled shows the passport row as done and leaves the other four buttons as
        // the layout draws them.
        if (arguments != null && !TextUtils.isEmpty(resStatusId) && !resStatusId.equals("2")) {
            adharNumberInput.setText(arguments.getString("adhar_no"));
            electricityConsumerInput.setText(arguments.getString("consumer_no"));
            passportUrl = arguments.getString("passport_url");
            adharFrontUrl = arguments.getString("adhar_front_url");
            electricBillUrl = arguments.getString("electric_bill_url");
            adharBackUrl = arguments.getString("adhar_back_url");
            houseTaxUrl = arguments.getString("house_tax_url");

            if (!TextUtils.isEmpty(passportUrl)) {
                passportDeleteButton.setVisibility(View.VISIBLE);
                // setBackground exists from API 16 (JELLY_BEAN); older devices take the deprecated
                // setBackgroundDrawable with the same drawable. The same split recurs wherever a
                // button's background changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    passportUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                } else {
                    passportUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                }
                passportUploadButton.setImageResource(R.drawable.ic_action_done_white);
            }

            if (!TextUtils.isEmpty(electricBillUrl)) {
                electricityDeleteButton.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    electricityUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                } else {
                    electricityUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                }
                electricityUploadButton.setImageResource(R.drawable.ic_action_done_white);
            }

            if (!TextUtils.isEmpty(adharFrontUrl)) {
                adharDeleteButton.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adharUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                } else {
                    adharUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                }
                adharUploadButton.setImageResource(R.drawable.ic_action_done_white);
            }

            if (!TextUtils.isEmpty(adharBackUrl)) {
                adharBackDeleteButton.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adharBackUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                } else {
                    adharBackUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                }
                adharBackUploadButton.setImageResource(R.drawable.ic_action_done_white);
            }

            if (!TextUtils.isEmpty(houseTaxUrl)) {
                houseTaxDeleteButton.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    houseTaxUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                } else {
                    houseTaxUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                }
                houseTaxUploadButton.setImageResource(R.drawable.ic_action_done_white);
            }

        }

        // In this mode only the two number fields are prefilled here; the five URLs stay null
        // until loadRejectedDocuments fills them, and all five rows stay hidden until its reply
        // arrives.
        if(!TextUtils.isEmpty(resStatusId) && resStatusId.equals("2")){

            if(arguments != null){
                adharNumberInput.setText(arguments.getString("adhar_no"));
                electricityConsumerInput.setText(arguments.getString("consumer_no"));
            }

            passportLayout.setVisibility(View.GONE);
            electricityLayout.setVisibility(View.GONE);
            adharFrontLayout.setVisibility(View.GONE);
            adharBackLayout.setVisibility(View.GONE);
            houseTextLayout.setVisibility(View.GONE);

            loadRejectedDocuments();
        }

    }

    /**
     * Anchors on mainLayout, so it is meaningful only after initViews; any exception while making
     * or showing the snackbar is swallowed and the message is dropped.
     */
    private void showSnackbar(String message) {
        try {
            // Any snackbar still on screen is dismissed first, so messages replace each other
            // instead of queuing.
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {

        }
    }

    /**
     * Runs in two stages on one dialog: a warning asking for confirmation, then, after confirm,
     * the same dialog switches to a success type whose OK button does the clearing. The clearing
     * is local: it empties one URL and resets that document's buttons, and this method makes no
     * network request.
     */
    private void confirmDeleteImage(final String label, final ImageView target) {
        try {
            final SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alert.setTitleText(context.getString(R.string.are_you_sure));
            alert.setContentText(context.getString(R.string.will_not_recover));
            alert.setCancelable(false);
            alert.setConfirmText(context.getString(R.string.yes_delete_it));
            alert.setCancelText("Cancel");
            alert.show();
            alert.showCancelButton(true);
            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The dialog is changed in place rather than replaced: new title, text and
                    // confirm listener, then changeAlertType switches the look, and the cancel
                    // button is hidden so only OK remains.
                    sDialog.setTitleText(context.getString(R.string.deleted_item))
                            .setContentText(label + " " + context.getString(R.string.item_has_delete))
                            .setConfirmText(context.getString(R.string.title_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // target is the delete button passed from onClick, and its id
                                    // picks which of the five documents to clear. An id outside
                                    // these five clears nothing but still refreshes the marker and
                                    // closes the dialog.
                                    if (target.getId() == R.id.imgPassportDelete) {
                                        // Emptying the URL is what makes proceedToNextStep refuse
                                        // and updateStep2Indicator turn red; the button colors
                                        // only mirror that.
                                        passportUrl = "";
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            passportUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                        } else {
                                            passportUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                        }
                                        passportUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                        passportDeleteButton.setVisibility(View.GONE);
                                    } else if (target.getId() == R.id.imgElectricityDelete) {
                                        electricBillUrl = "";
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            electricityUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                        } else {
                                            electricityUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                        }
                                        electricityUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                        electricityDeleteButton.setVisibility(View.GONE);
                                    } else if (target.getId() == R.id.imgAdharDelete) {
                                        adharFrontUrl = "";
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            adharUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                        } else {
                                            adharUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                        }
                                        adharUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                        adharDeleteButton.setVisibility(View.GONE);
                                    } else if (target.getId() == R.id.imgHouseTaxDelete) {
                                        houseTaxUrl = "";
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            houseTaxUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                        } else {
                                            houseTaxUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                        }
                                        houseTaxUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                        houseTaxDeleteButton.setVisibility(View.GONE);
                                    } else if (target.getId() == R.id.imgAdharBackDelete) {
                                        adharBackUrl = "";
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            adharBackUploadButton.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                        } else {
                                            adharBackUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                        }
                                        adharBackUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                        adharBackDeleteButton.setVisibility(View.GONE);
                                    }
                                    // Clearing a document here turns the step marker back to red.
                                    updateStep2Indicator();
                                    // alert and sDialog are the same dialog, so this closes it
                                    // with its animation and then cancels it.
                                    alert.dismissWithAnimation();
                                    alert.cancel();
                                }
                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sDialog.showCancelButton(false);
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Any viewer already open is closed first, so there is only ever one. The dialog cannot be
     * cancelled with Back; only the close button dismisses it.
     */
    private void showFullScreenImage(String viewTitle, String imgUrl) {
        if(fullScreenImageDialog != null && fullScreenImageDialog.isShowing()){
            fullScreenImageDialog.dismiss();
        }
        try {
            fullScreenImageDialog = new Dialog(context);
            fullScreenImageDialog.setTitle(viewTitle);
            fullScreenImageDialog.setContentView(R.layout.layout_dialog_full_screen_image);
            fullScreenImageDialog.setCancelable(false);

            ImageView displayImage;
            ImageButton btnClose;

            displayImage = (ImageView) fullScreenImageDialog.findViewById(R.id.imgViewDisplay);
            btnClose = (ImageButton) fullScreenImageDialog.findViewById(R.id.imgBtnClose);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fullScreenImageDialog.dismiss();
                }
            });

            // The bar is shown before the load starts and hidden by the listener once the image
            // arrives or most failures occur.
            final ProgressBar progressBar = (ProgressBar) fullScreenImageDialog.findViewById(R.id.pb_load_image);
            progressBar.setVisibility(View.VISIBLE);

            // The listener only controls the progress bar, and returning false lets the image
            // loader show the result or its own error handling. On an UnknownHostException the bar
            // stays visible; other failures hide it.
            Glide.with(context).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e instanceof UnknownHostException) {
                        progressBar.setVisibility(View.VISIBLE);

                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }

            }).into(displayImage);

            fullScreenImageDialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Uses the same five-URL test as proceedToNextStep, so a green marker means the next step will
     * open. Example: after the house tax upload succeeds with the other four already set, all five
     * are non-empty and the marker turns green; deleting any one turns it red.
     */
    private void updateStep2Indicator() {
        if (!TextUtils.isEmpty(passportUrl) && !TextUtils.isEmpty(adharFrontUrl) && !TextUtils.isEmpty(electricBillUrl)
                && !TextUtils.isEmpty(adharBackUrl)&& !TextUtils.isEmpty(houseTaxUrl)) {
            step2Text.setBackgroundResource(R.drawable.bg_circle_green);
        } else {
            step2Text.setBackgroundResource(R.drawable.bg_circle_red);
        }
    }

    /**
     * Always passes 1, so the dialog itself does not tell the documents apart; the document type
     * travels in uploadType, which onClick sets before calling this.
     */
    private void pickDocumentPhoto() {
        showImageSourceDialog(1);
    }

    /**
     * Needs uploadPart and uploadType to be set first, as onActivityResult does. It shows a
     * blocking progress dialog, then takes one of five branches, each sending a text part naming
     * the document, the app id from preferences, any number field, and the image part. Every
     * callback closes the progress dialog first. A network failure or non-2xx reply shows a
     * snackbar and leaves the document's state unchanged. A reply with status 1 stores the
     * returned URL and turns the row green; any other status empties the URL and turns it red.
     */
    private void uploadImage() {

        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {

        }

        // Declared with the raw Call type so each branch can assign the typed call its endpoint
        // returns.
        final Call call;

        if(uploadType == 1){
            // This text part tells the server which document the image is; the multipart field
            // name set in onActivityResult must agree with it, such as "pass_photo" for this
            // endpoint.
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "passport_photo");
            // The app id comes from PreferenceHelper at send time, not from the fragment
            // arguments.
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sessionManager.getAppId()));
            call = uploadService.uploadPassportPhoto(type, appId, uploadPart);

            // With Retrofit's Android defaults these callbacks run on the main thread, which is
            // why they can touch views and dialogs directly.
            call.enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    if (response.isSuccessful()) {
                        // Only a status of 1 counts as accepted; any other value, including a 2xx
                        // reply whose body reports failure, goes to the else branch.
                        if (response.body().getStatus() == 1) {
                            passportDeleteButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                passportUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                passportUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            passportUploadButton.setImageResource(R.drawable.ic_action_done_white);
                            // The stored value is whatever the server returns for the photo; it
                            // feeds both the gate and the full-screen viewer.
                            passportUrl = response.body().getPhoto();
                            updateStep2Indicator();
                            // Appending "" turns a null message into the text "null" for the toast
                            // instead of passing null.
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                            // A rejected re-upload wipes the document even if an earlier upload
                            // had succeeded. Example: passport green, a new passport upload
                            // returns status 0, and passportUrl becomes "" with the button back to
                            // red.
                            passportUrl = "";
                            passportDeleteButton.setVisibility(View.GONE);
                            passportUploadButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                passportUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            } else {
                                passportUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            }
                            passportUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        // A non-2xx reply leaves the URL and buttons as they were, so a document
                        // uploaded earlier stays green.
                        showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }
            });
        } else if(uploadType == 2){
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "electric_bill");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sessionManager.getAppId()));
            // The consumer number is read now, at send time, so an edit made between the check in
            // onClick and the picker result is what goes to the server.
            RequestBody consumer_no = RequestBody.create(MediaType.parse("text/plain"), electricityConsumerInput.getText().toString().trim());
            call = uploadService.uploadElectricBill(type, appId, consumer_no, uploadPart);

            call.enqueue(new Callback<BillResponse>() {
                @Override
                public void onFailure(Call<BillResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<BillResponse> call, Response<BillResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            electricityDeleteButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                electricityUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                electricityUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            electricityUploadButton.setImageResource(R.drawable.ic_action_done_white);
                            electricBillUrl = response.body().getBill();
                            updateStep2Indicator();
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                            electricBillUrl = "";
                            electricityDeleteButton.setVisibility(View.GONE);
                            electricityUploadButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                electricityUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            } else {
                                electricityUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            }
                            electricityUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }
            });

        } else if(uploadType == 3){
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "aadhar_card_front");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sessionManager.getAppId()));
            // Like the consumer number, the aadhar number is read when the upload is sent, after
            // the picker returns.
            RequestBody adhar_no = RequestBody.create(MediaType.parse("text/plain"), adharNumberInput.getText().toString().trim());

            call = uploadService.uploadAadharFront(type, appId, adhar_no, uploadPart);

            call.enqueue(new Callback<AadharResponse>() {
                @Override
                public void onFailure(Call<AadharResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<AadharResponse> call, Response<AadharResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            adharDeleteButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                adharUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                adharUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            adharUploadButton.setImageResource(R.drawable.ic_action_done_white);
                            adharFrontUrl = response.body().getAadhar();
                            updateStep2Indicator();
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                            adharFrontUrl = "";
                            adharDeleteButton.setVisibility(View.GONE);
                            adharUploadButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                adharUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            } else {
                                adharUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            }
                            adharUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }
            });

        } else if(uploadType == 4){
            // The house tax upload sends no extra number, only the type, app id and image.
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "house_tax_bill");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sessionManager.getAppId()));

            call = uploadService.uploadHouseTaxBill(type, appId, uploadPart);

            call.enqueue(new Callback<HtBillResponse>() {
                @Override
                public void onFailure(Call<HtBillResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<HtBillResponse> call, Response<HtBillResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            houseTaxDeleteButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                houseTaxUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                houseTaxUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            houseTaxUploadButton.setImageResource(R.drawable.ic_action_done_white);
                            houseTaxUrl = response.body().getHtBill();
                            updateStep2Indicator();
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                            houseTaxUrl = "";
                            houseTaxDeleteButton.setVisibility(View.GONE);
                            houseTaxUploadButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                houseTaxUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            } else {
                                houseTaxUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            }
                            houseTaxUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }
            });

        }  else if(uploadType == 5){
            // The back side uses its own endpoint but the same response type as the front, and its
            // URL also comes from getAadhar.
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "aadhar_card_back");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sessionManager.getAppId()));

            call = uploadService.uploadAadharBack(type, appId, uploadPart);

            call.enqueue(new Callback<AadharResponse>() {
                @Override
                public void onFailure(Call<AadharResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<AadharResponse> call, Response<AadharResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            adharBackDeleteButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                adharBackUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                adharBackUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            adharBackUploadButton.setImageResource(R.drawable.ic_action_done_white);
                            adharBackUrl = response.body().getAadhar();
                            updateStep2Indicator();
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, response.body().getMessage() + "", Toast.LENGTH_LONG).show();

                            adharBackUrl = "";
                            adharBackDeleteButton.setVisibility(View.GONE);
                            adharBackUploadButton.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                adharBackUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            } else {
                                adharBackUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                            }
                            adharBackUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }
            });

        }

    }

    /**
     * Reached from the btnConfirmRegister case in onClick. The library's own confirm button is
     * found by id and given a new listener that closes the dialog.
     */
    private void showSuccessDialog() {
        try {
            sweetDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
            sweetDialog.setTitleText(getResources().getString(R.string.sorder_good_job));
            sweetDialog.setContentText(getResources().getString(R.string.feedback_thanks));
            sweetDialog.setCancelable(false);
            sweetDialog.show();

            View btn = sweetDialog.findViewById(R.id.confirm_button);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sweetDialog.dismissWithAnimation();
                    sweetDialog.cancel();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Builds the name from the current time as PNG_ plus yyyyMMdd_HHmmss plus an underscore;
     * createTempFile then adds its own unique part and the .png suffix, so two captures in the
     * same second still get different files. The file lives in the app's external pictures
     * directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".png", storageDir);

        // Kept so onSaveInstanceState can store it and onCreate can rebuild cameraFile after the
        // activity is recreated.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Queries the server with the action "get_rejected_doc" and the stored app id. For each entry,
     * a status of "2" shows that document's row and remarks, empties its URL and marks its button
     * red; any other status restores the URL from the arguments. Entries apply in list order, so
     * the last entry decides each URL, while a row once shown stays shown. One aadhar status
     * controls both aadhar rows, and its remarks go only to the front row's text.
     */
    private void loadRejectedDocuments(){
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {

        }
        uploadService.getRejectedDocuments("get_rejected_doc",String.valueOf(sessionManager.getAppId())).enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
            }

            @Override
            public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
                if (response.isSuccessful()) {
                    // A null or empty list changes nothing, so all five rows stay hidden and the
                    // URLs stay null; proceedToNextStep then shows its message.
                    if (response.body().getAppDoc() != null && response.body().getAppDoc().size() > 0) {

                        // The list is saved in the field before the loop reads it.
                        rejectedDocuments = response.body().getAppDoc();

                        for (AppDocumentStatus appDocumentStatus : rejectedDocuments) {
                            if (!TextUtils.isEmpty(appDocumentStatus.getPassPhotoStatus()) && appDocumentStatus.getPassPhotoStatus().equals("2")) {
                                passportLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(appDocumentStatus.getPassPhotoRemarks())){
                                    passportRemarks.setVisibility(View.VISIBLE);
                                    passportRemarks.setText(appDocumentStatus.getPassPhotoRemarks());
                                }
                                passportUrl = "";
                                passportDeleteButton.setVisibility(View.GONE);
                                passportUploadButton.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    passportUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    passportUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                passportUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                            }else{
                                // Documents not marked "2" take their URL back from the arguments,
                                // so the gate counts them as present even though their rows stay
                                // hidden. Example: only the electric bill is "2", so only that row
                                // shows; once it is uploaded, all five URLs are non-empty and the
                                // next step opens.
                                if(arguments != null){
                                    passportUrl = arguments.getString("passport_url");
                                }
                            }

                            if (!TextUtils.isEmpty(appDocumentStatus.getElectricBillStatus()) && appDocumentStatus.getElectricBillStatus().equals("2")) {
                                electricityLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(appDocumentStatus.getElectricBillRemarks())){
                                    electricityRemarks.setVisibility(View.VISIBLE);
                                    electricityRemarks.setText(appDocumentStatus.getElectricBillRemarks());
                                }
                                electricBillUrl = "";
                                electricityDeleteButton.setVisibility(View.GONE);
                                electricityUploadButton.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    electricityUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    electricityUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                electricityUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                            }else{
                                if(arguments != null){
                                    electricBillUrl = arguments.getString("electric_bill_url");
                                }
                            }

                            if (!TextUtils.isEmpty(appDocumentStatus.getAadharCardStatus()) && appDocumentStatus.getAadharCardStatus().equals("2")) {
                                adharFrontLayout.setVisibility(View.VISIBLE);
                                adharBackLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(appDocumentStatus.getAadharCardRemarks())){
                                    adharRemarks.setVisibility(View.VISIBLE);
                                    adharRemarks.setText(appDocumentStatus.getAadharCardRemarks());
                                }
                                adharFrontUrl = "";
                                adharBackUrl = "";
                                adharDeleteButton.setVisibility(View.GONE);
                                adharBackDeleteButton.setVisibility(View.GONE);
                                adharUploadButton.setVisibility(View.VISIBLE);
                                adharBackUploadButton.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    adharUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                    adharBackUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    adharUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                    adharBackUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                adharUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                                adharBackUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                            }else{
                                if(arguments != null){
                                    adharFrontUrl = arguments.getString("adhar_front_url");
                                    adharBackUrl = arguments.getString("adhar_back_url");
                                }
                            }

                            if (!TextUtils.isEmpty(appDocumentStatus.getHouseTaxBillStatus()) && appDocumentStatus.getHouseTaxBillStatus().equals("2")) {
                                houseTextLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(appDocumentStatus.getHouseTaxBillRemarks())){
                                    houseTaxRemarks.setVisibility(View.VISIBLE);
                                    houseTaxRemarks.setText(appDocumentStatus.getHouseTaxBillRemarks());
                                }

                                houseTaxUrl = "";
                                houseTaxDeleteButton.setVisibility(View.GONE);
                                houseTaxUploadButton.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    houseTaxUploadButton.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    houseTaxUploadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                houseTaxUploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                            }else{
                                if(arguments != null){
                                    houseTaxUrl = arguments.getString("house_tax_url");
                                }
                            }
                        }
                    }


                } else {
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            }
        });

    }

    /**
     * Runs in two passes because a stream can be read only once: the first reads just the
     * dimensions, the second decodes with a power-of-two sample size from the loop below. The
     * bitmap is written back as PNG, and the PNG encoder ignores the quality value of 100.
     * onActivityResult calls this only for files over 2048 KB.
     */
    public File compressImage(File imageFile) {

        try {

            final int IMAGE_MAX_SIZE = 100;
            //decode image size
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeStream returns no bitmap and only fills outWidth and
            // outHeight, which the loop below reads.
            boundsOptions.inJustDecodeBounds = true;
            boundsOptions.inSampleSize = 7;
            FileInputStream fis = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fis, null, boundsOptions);
            fis.close();

            // keep halving while both sides stay at least IMAGE_MAX_SIZE
            int scale = 1;
            // Double the sample size while both halved sides stay at or above IMAGE_MAX_SIZE, so
            // the decoded bitmap keeps each side at least 100 px. Example: a 4000x3000 bounds read
            // gives scale 16, since 3000/16/2 = 93 falls below 100 and the loop stops with 4000/16
            // = 250 by 3000/16 = 187.
            while (boundsOptions.outWidth / scale / 2 >= IMAGE_MAX_SIZE &&
                    boundsOptions.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            //decode with size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder subsamples by this factor; with scale 16, each output pixel stands for a
            // 16 by 16 block of the source.
            options.inSampleSize = scale;

            FileInputStream fis2 = new FileInputStream(imageFile);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(fis2, null, options);
            fis2.close();

            // The compressed bitmap goes to a file of the same name in the app's own pictures
            // directory. For the camera case that is the capture itself; a gallery file is left
            // as it is.
            imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFile.getName());
            // createNewFile just returns false when the file exists, and the FileOutputStream
            // below truncates it anyway, so an existing capture is overwritten.
            imageFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(imageFile);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return imageFile;

        } catch (Exception e) {

        }

        // Any failure, such as a decode that returns null or a stream error, ends up here and
        // returns null. Callers then pass null to RequestBody.create, which makes the upload
        // path fail inside their own try block.
        return null;
    }

    /**
     * Maps a content Uri to a file path by reading the MediaStore DATA column of the first row.
     * The context is the activity set in initViews, so the cast holds, and managedQuery ties the
     * cursor to that activity. A cursor with no rows or no DATA column makes the column lookup or
     * getString throw, and the caller's catch turns that into a toast.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return null;
        }
    }

    /**
     * Handles the two request codes from showImageSourceDialog; a result other than RESULT_OK does
     * nothing. Both paths share the same sequence: shrink when larger than 2048 KB, choose the
     * multipart field name from uploadType, then upload. Example: 3,000,000 bytes is 2929 KB and
     * is compressed, while 2,000,000 bytes is 1953 KB and is sent as is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            try {
                // For the camera, the returned Intent is not used; the image is whatever was
                // written into cameraFile, which survives recreation through the saved photo path.
                if ((cameraFile.length() / 1024) > 2048) {
                    cameraFile = compressImage(cameraFile);
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), cameraFile);
                if (uploadType == 1) {
                    // The field name has to match what each endpoint expects: pass_photo, bill,
                    // aadhar, ht_bill, and aadhar again for the back side, which differs from the
                    // front only by endpoint and type text. An uploadType outside 1 to 5 keeps the
                    // previous part.
                    uploadPart = MultipartBody.Part.createFormData("pass_photo", cameraFile.getName(), requestBody);
                }else if(uploadType == 2){
                    uploadPart = MultipartBody.Part.createFormData("bill", cameraFile.getName(), requestBody);
                }else if(uploadType == 3){
                    uploadPart = MultipartBody.Part.createFormData("aadhar", cameraFile.getName(), requestBody);
                }else if(uploadType == 4){
                    uploadPart = MultipartBody.Part.createFormData("ht_bill", cameraFile.getName(), requestBody);
                }else if(uploadType == 5){
                    uploadPart = MultipartBody.Part.createFormData("aadhar", cameraFile.getName(), requestBody);
                }
                fileNameBody = RequestBody.create(MediaType.parse("text/plain"), cameraFile.getName());
                // Sends to the endpoint chosen by uploadType, the same value used just above to
                // name the part.
                uploadImage();
            } catch (Exception e) {
                // Any exception in this path, including a null file back from compressImage, shows
                // a toast and starts no upload.
                Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = null;
                if (null == data.getData()) {
                    uri = (Uri) data.getExtras().get("data");
                } else {
                    uri = data.getData();
                    selectedBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                }

                // The upload needs a real file path, so the content Uri is mapped through the DATA
                // column. If the cursor is null, getRealPathFromUri returns null and new
                // File(null) throws, and the catch below shows a toast, so no upload
                // starts.
                selectedFile = new File(getRealPathFromUri(uri));
                // The 2048 KB threshold applies to the resolved gallery file exactly as it does to
                // the camera file.
                if ((selectedFile.length() / 1024) > 2048) {
                    selectedFile = compressImage(selectedFile);
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), selectedFile);
                if (uploadType == 1) {
                    uploadPart =  MultipartBody.Part.createFormData("pass_photo", selectedFile.getName(), requestBody);
                }else if(uploadType == 2){
                    uploadPart =  MultipartBody.Part.createFormData("bill", selectedFile.getName(), requestBody);
                }else if(uploadType == 3){
                    uploadPart =  MultipartBody.Part.createFormData("aadhar", selectedFile.getName(), requestBody);
                }else if(uploadType == 4){
                    uploadPart = MultipartBody.Part.createFormData("ht_bill", selectedFile.getName(), requestBody);
                }else if(uploadType == 5){
                    uploadPart = MultipartBody.Part.createFormData("aadhar", selectedFile.getName(), requestBody);
                }
                fileNameBody = RequestBody.create(MediaType.parse("text/plain"), selectedFile.getName());
                uploadImage();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The upload cases set uploadType before opening the picker, because onActivityResult and
     * uploadImage both read it later. In the electricity and aadhar front cases, uploadType has
     * already changed when an empty number field stops the picker from opening.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The save button and the activity's FAB both lead to the same five-URL check.
            case R.id.btnSaveRegisterStep2:
                proceedToNextStep();
                break;
            case R.id.imgPassport:
                // The viewer gets the current URL, which is null or "" when nothing has been
                // uploaded yet.
                showFullScreenImage("Passport Photo",passportUrl);
                break;
            case R.id.imgPassportDelete:
                confirmDeleteImage("Passport Photo", passportDeleteButton);
                break;
            case R.id.imgPassportUpload:
                uploadType = 1;
                pickDocumentPhoto();
                break;
            case R.id.imgElectricity:
                showFullScreenImage("Electricity Photo",electricBillUrl);
                break;
            case R.id.imgElectricityDelete:
                confirmDeleteImage("Electricity Photo", electricityDeleteButton);
                break;
            case R.id.imgElectricityUpload:
                uploadType = 2;
                if (TextUtils.isEmpty(electricityConsumerInput.getText().toString().trim())) {
                    showSnackbar("Enter valid electricity consumer no");
                    return;
                }
                pickDocumentPhoto();
                break;
            case R.id.imgAdhar:
                showFullScreenImage("Adhar Photo Front",adharFrontUrl);
                break;
            case R.id.imgAdharDelete:
                confirmDeleteImage("Adhar Photo Front", adharDeleteButton);
                break;
            case R.id.imgAdharUpload:
                uploadType = 3;
                if (TextUtils.isEmpty(adharNumberInput.getText().toString().trim())) {
                    showSnackbar("Enter valid Aadhar no");
                    return;
                }
                pickDocumentPhoto();
                break;
            case R.id.imgHouseText:
                showFullScreenImage("House Tax Photo",houseTaxUrl);
                break;
            case R.id.imgHouseTaxDelete:
                confirmDeleteImage("House Tax Photo", houseTaxDeleteButton);
                break;
            case R.id.imgHouseTaxUpload:
                uploadType = 4;
                pickDocumentPhoto();
                break;
            case R.id.imgAdharBack:
                showFullScreenImage("Adhar Photo Back",adharBackUrl);
                break;
            case R.id.imgAdharBackDelete:
                confirmDeleteImage("Adhar Photo Back", adharBackDeleteButton);
                break;
            case R.id.imgAdharBackUpload:
                uploadType = 5;
                pickDocumentPhoto();
                break;
            case R.id.btnConfirmRegister:
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                showSuccessDialog();
                break;
            case R.id.btnCancelRegistration:
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                break;

        }
    }

    /**
     * Reads arguments and resStatusId here, before onCreateView runs initViews, which needs both
     * to choose its mode. getInt returns 0 when no uploadType was saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = getArguments();
            resStatusId = arguments.getString("resStatusID");
        }
        // A capture or pick under way when the activity was recreated comes back to its file and
        // document type.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            if (currentPhotoPath != null) {
                cameraFile = new File(currentPhotoPath);
            }
            uploadType = savedInstanceState.getInt("uploadType");
        }
    }

    /**
     * initViews runs each time the view is created, including on return from the back stack, so
     * the prefill and, in mode "2", the server query run again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step_2, container, false);
        initViews(view);
        return view;
    }

    /**
     * Writes the state before calling super. The photo path is stored only when a capture has
     * created a file.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The photo path, Uri and uploadType are saved under these keys; onCreate reads the path
        // and uploadType back.
        if (currentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath", currentPhotoPath);
        }
        if (capturedImageUri != null) {
            outState.putString("mCapturedImageURI", capturedImageUri.toString());
        }
        outState.putInt("uploadType", uploadType);
        super.onSaveInstanceState(outState);
    }

}
