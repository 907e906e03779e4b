/*
 * Records a meter charge for one application, uploads photos of its receipts, then returns to the
 * application list. The user picks Yes or No on a radio group. Yes reveals a charge field and up
 * to five receipt slots, and each slot takes a camera photo or a gallery pick that
 * onActivityResult turns into a multipart part before uploadReceipt sends it along with the
 * charge. The field uploadType is set by the slot tapped and is the shared state that tells
 * uploadReceipt which slot's URL and icons to update; any value outside 1 to 5 makes it save the
 * charge with no file. The save button opens a confirm sheet, and its confirm press does one of
 * three things: it goes straight back to the list, it saves the charge alone, or it sends only the
 * registration choice through submitMeterCharge.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.response.ReceiptResponse;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.util.ConnectionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_Meter_Charge extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in initViews. connectionHelper gates the save button and apiService builds every
     * request sent from this screen, so neither may be used before onCreate has called initViews.
     */
    private PreferenceHelper sessionManager;
    private ApiService apiService;
    private ConnectionHelper connectionHelper;

    /**
     * addFab stays hidden until Yes is checked, and each press reveals one more receipt slot.
     * saveFab is shown from the start and opens the confirm sheet once its checks pass.
     */
    public FloatingActionButton addFab, saveFab;
    /**
     * Anchor view for every snackbar this screen shows.
     */
    private FrameLayout mainFrame;
    /**
     * Target file for the camera intent. createImageFile makes it before the camera starts and
     * onActivityResult reads it back afterwards. After recreation it is rebuilt from
     * currentPhotoPath, and it may be replaced by its compressed copy before upload.
     */
    private File photoFile = null;
    /**
     * Absolute path of photoFile, set in createImageFile and kept so the instance-state bundle can
     * carry the capture target across recreation.
     */
    private String currentPhotoPath = null;
    private Uri capturedImageUri = null;
    /**
     * Each show method builds a new dialog and stores it here, so the click listeners inside can
     * dismiss the one currently open.
     */
    private Dialog captureImageDialog, fullScreenImageDialog;
    /**
     * Shared by uploadReceipt and submitMeterCharge. Each call stores a new non-cancelable dialog
     * here, and every network callback dismisses whatever this field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Image file resolved from a gallery pick, possibly swapped for its compressed copy before the
     * upload part is built from it.
     */
    private File receiptFile;
    private Bitmap selectedBitmap;
    /**
     * File part under the form field charge_receipt. It is built in onActivityResult just before
     * uploadReceipt sends it for slots 1 to 5.
     */
    private MultipartBody.Part receiptPart;
    private RequestBody filenamePart;
    /**
     * appId, appTitle and appStatus come from the launching intent and start empty. receiptUrlN
     * holds the server URL for slot N; an empty value marks a cleared or rejected slot and null
     * means nothing has been stored yet. receiptTitleN is the title given to slot N's image
     * viewer.
     */
    private String appId = "", appTitle = "", appStatus = "", receiptUrl1, receiptUrl2, receiptUrl3 , receiptUrl4, receiptUrl5 , receiptTitle1, receiptTitle2, receiptTitle3, receiptTitle4, receiptTitle5;
    /**
     * Slot 1 to 5 whose receipt is being added, set when that slot's upload button is tapped. Any
     * other value, including the 0 forced on confirm, makes uploadReceipt save the charge without
     * a file.
     */
    private int uploadType = 0;
    /**
     * Five receipt slot rows, plus meterSubLayout, the section that the Yes choice shows and the
     * No choice hides.
     */
    private LinearLayout otherDocsLayout1, otherDocsLayout2, otherDocsLayout3, otherDocsLayout4, otherDocsLayout5 , meterSubLayout;
    /**
     * For slot N, otherDocImageN opens the viewer, otherDeleteButtonN clears the receipt and
     * otherUploadButtonN starts a capture. The upload button turns into a green circle with a tick
     * after an accepted upload and back into a red upload icon when the slot is cleared or
     * rejected.
     */
    private ImageView otherDeleteButton1, otherUploadButton1, otherDeleteButton2, otherUploadButton2, otherDeleteButton3, otherUploadButton3, otherDeleteButton4, otherUploadButton4, otherDeleteButton5, otherUploadButton5,
            otherDocImage1, otherDocImage2, otherDocImage3, otherDocImage4, otherDocImage5;
    private TextView otherUploadText1, otherUploadText2, otherUploadText3, otherUploadText4, otherUploadText5;
    /**
     * True once any slot upload is accepted. After each delete it is recomputed from the five
     * URLs, and confirm reads it to decide whether anything still has to be sent.
     */
    private boolean hasUploaded;
    /**
     * The amount sent with the last receipt uploaded. An amount changed since then is saved on
     * confirm.
     */
    private String uploadedCharge;
    /**
     * Bottom sheet built anew on every save press. Its two buttons route through onClick under
     * their ids.
     */
    private Dialog confirmSheet;
    private Button confirmButton, cancelButton;
    private EditText meterChargeInput;
    /**
     * Number of slot rows counted as shown. initViews sets it to 1 and each addFab press adds one.
     */
    private int visibleDocCount = 0;
    private RadioButton registerYesButton, registerNoButton;
    private RadioGroup registerGroup;
    /**
     * At most one snackbar is kept here, so showSnackbar can dismiss it before showing the next.
     */
    private Snackbar snackbar;
    /**
     * Result alert of submitMeterCharge, held in a field so the click listener set on its confirm
     * button can dismiss it.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Dismisses a snackbar that is still showing before making a new one, so messages replace each
     * other instead of queueing. Any exception, such as mainFrame still being null before
     * initViews, is swallowed and nothing is shown.
     */
    private void showSnackbar(String message) {
        try {
            if (snackbar != null && snackbar.isShown())
                snackbar.dismiss();

            snackbar = Snackbar.make(mainFrame, message, Snackbar.LENGTH_LONG);

            snackbar.show();
        } catch (Exception e) {
        }
    }

    /**
     * Asks before clearing one slot's receipt, and the id of clickedImage picks the slot. Only
     * local state changes: the slot's URL is emptied, its upload button goes back to the red icon
     * and its delete button hides. No request is sent from this method.
     */
    private void confirmDeleteReceipt(final String receiptText, final ImageView clickedImage) {
        try {
            // This local dialog has the same name as the field and hides it, so the inner listener
            // below dismisses this local dialog and not the field.
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.are_you_sure));
            sweetAlertDialog.setContentText(getResources().getString(R.string.will_not_recover));

            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmText(getResources().getString(R.string.yes_delete_it));
            sweetAlertDialog.setCancelText("Cancel");
            sweetAlertDialog.show();
            // The cancel button is shown for the warning step only; it is hidden again once the
            // dialog turns into the success alert.
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The same dialog is reused. Its texts and confirm listener are replaced and
                    // changeAlertType switches it to the success style, so the second confirm
                    // press is the one that runs the clearing code below.
                    sDialog.setTitleText(getResources().getString(R.string.deleted_item)).setContentText(receiptText+" "+getResources().getString(R.string.item_has_delete))
                            .setConfirmText(getResources().getString(R.string.title_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog deletedDialog) {
                            // The slot is chosen by the delete button's id. An id that matches
                            // none of the five leaves every URL as it was, although hasUploaded is
                            // still recomputed afterwards.
                            if (clickedImage.getId() == R.id.imgOtherDelete1) {
                                receiptUrl1 = "";

                                // setBackground needs API 16. Older devices use
                                // setBackgroundDrawable with the same red circle, and the same
                                // split is used wherever an upload button's background changes in
                                // this file.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    otherUploadButton1.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                else
                                    otherUploadButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                                otherUploadButton1.setImageResource(R.drawable.ic_action_file_upload_red);
                                otherDeleteButton1.setVisibility(View.GONE);

                            } else if (clickedImage.getId() == R.id.imgOtherDelete2) {
                                receiptUrl2 = "";

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    otherUploadButton2.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                else
                                    otherUploadButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                                otherUploadButton2.setImageResource(R.drawable.ic_action_file_upload_red);
                                otherDeleteButton2.setVisibility(View.GONE);

                            } else if (clickedImage.getId() == R.id.imgOtherDelete3) {
                                receiptUrl3 = "";

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    otherUploadButton3.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                else
                                    otherUploadButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                                otherUploadButton3.setImageResource(R.drawable.ic_action_file_upload_red);
                                otherDeleteButton3.setVisibility(View.GONE);

                            }else if (clickedImage.getId() == R.id.imgOtherDelete4) {
                                receiptUrl4 = "";

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    otherUploadButton4.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                else
                                    otherUploadButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                                otherUploadButton4.setImageResource(R.drawable.ic_action_file_upload_red);
                                otherDeleteButton4.setVisibility(View.GONE);

                            }else if (clickedImage.getId() == R.id.imgOtherDelete5) {
                                receiptUrl5 = "";

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    otherUploadButton5.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                else
                                    otherUploadButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                                otherUploadButton5.setImageResource(R.drawable.ic_action_file_upload_red);
                                otherDeleteButton5.setVisibility(View.GONE);

                            }
                            // With every receipt deleted, confirm saves the charge alone.
                            hasUploaded = !TextUtils.isEmpty(receiptUrl1) || !TextUtils.isEmpty(receiptUrl2) || !TextUtils.isEmpty(receiptUrl3)
                                    || !TextUtils.isEmpty(receiptUrl4) || !TextUtils.isEmpty(receiptUrl5);

                            // Closes the alert, which by now shows its success state.
                            sweetAlertDialog.dismissWithAnimation();
                            sweetAlertDialog.cancel();
                        }
                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sDialog.showCancelButton(false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows a receipt image in a dialog that the back key cannot cancel, so only its close button
     * dismisses it. A viewer that is already open is dismissed first, so two never stack. The
     * image is loaded from receiptUrl by Glide while a spinner shows.
     */
    private void showFullScreenImage(String receiptTitle, final String receiptUrl) {
        if (fullScreenImageDialog != null && fullScreenImageDialog.isShowing())
            fullScreenImageDialog.dismiss();

        try {
            fullScreenImageDialog = new Dialog(this);
            fullScreenImageDialog.setTitle(receiptTitle);
            fullScreenImageDialog.setContentView(R.layout.layout_dialog_full_screen_image);
            fullScreenImageDialog.setCancelable(false);

            final ImageView displayImage = (ImageView) fullScreenImageDialog.findViewById(R.id.imgViewDisplay);

            final ImageButton closeButton = (ImageButton) fullScreenImageDialog.findViewById(R.id.imgBtnClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fullScreenImageDialog.dismiss();
                }
            });

            final ProgressBar loadImageProgress = (ProgressBar) fullScreenImageDialog.findViewById(R.id.pb_load_image);
            loadImageProgress.setVisibility(View.VISIBLE);

            // The spinner is hidden when the image is ready or fails to load. On an unknown host it
            // is explicitly kept visible.
            Glide.with(this).load(receiptUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    loadImageProgress.setVisibility(View.GONE);
                    // Returning false lets Glide go on and set the drawable on the ImageView
                    // itself. In onException the same value leaves error handling to Glide.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e instanceof UnknownHostException) {
                        loadImageProgress.setVisibility(View.VISIBLE);
                    } else {
                        loadImageProgress.setVisibility(View.GONE);
                    }
                    return false;
                }
            }).into(displayImage);

            fullScreenImageDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new bottom sheet on each call. The title asks about the meter charge when Yes is
     * checked and about sending otherwise. Its two buttons use this activity as listener, so their
     * presses arrive in onClick.
     */
    private void showConfirmSheet() {
        try {
            confirmSheet = new BottomSheetDialog(this);
            confirmSheet.setContentView(R.layout.bottom_sheet_layout);

            TextView sheetTitle = (TextView) confirmSheet.findViewById(R.id.txtBottomSheetTitle);
            sheetTitle.setText(registerYesButton.isChecked() ? getResources().getString(R.string.title_are_you_sure_meter_charge) : getResources().getString(R.string.title_confirm_sending_meter_charge));

            confirmButton = (Button) confirmSheet.findViewById(R.id.btnConfirmRegister);
            cancelButton = (Button) confirmSheet.findViewById(R.id.btnCancelRegistration);

            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // Back or a tap outside dismisses the sheet without sending anything.
            confirmSheet.setCancelable(true);

            confirmSheet.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up every view, wires the listeners and sets the starting state: addFab hidden, one
     * slot counted as shown, and saveFab visible. It must run after setContentView, since every
     * lookup here reads that layout.
     */
    private void initViews() {

        connectionHelper = new ConnectionHelper(this);
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);

        meterChargeInput = (EditText) findViewById(R.id.et_meter_charge);

        sessionManager = new PreferenceHelper(this);

        addFab = (FloatingActionButton) findViewById(R.id.fab_add_meter_charge);
        mainFrame = (FrameLayout) findViewById(R.id.frame_meter_charge_main);
        meterSubLayout = (LinearLayout) findViewById(R.id.linear_meter_sub);
        registerGroup = (RadioGroup) findViewById(R.id.rgIsRegister);
        registerYesButton = (RadioButton) findViewById(R.id.rbRegYes);
        registerNoButton = (RadioButton) findViewById(R.id.rbRegNo);

        // addFab stays hidden until the radio group reports Yes.
        addFab.setVisibility(View.GONE);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save_meter_charge);

        // Yes shows the charge section and addFab, and No hides both. The charge text and the slot
        // URLs are kept while the section is hidden.
        registerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                meterSubLayout.setVisibility((checkedId == registerYesButton.getId()) ? View.VISIBLE : View.GONE);
                addFab.setVisibility((checkedId == registerYesButton.getId()) ? View.VISIBLE : View.GONE);
            }
        });

        otherDocsLayout1 = (LinearLayout) findViewById(R.id.linear_other_docs_1);
        otherDocImage1 = (ImageView) findViewById(R.id.imgOtherDoc1);
        otherDeleteButton1 = (ImageView) findViewById(R.id.imgOtherDelete1);
        otherUploadButton1 = (ImageView) findViewById(R.id.imgOtherUpload1);
        otherUploadText1 = (TextView) findViewById(R.id.txtOtherPhotoUpload1);

        // Each slot's three views share this activity as their click listener, so onClick can tell
        // them apart by id.
        otherDocImage1.setOnClickListener(this);
        otherDeleteButton1.setOnClickListener(this);
        otherUploadButton1.setOnClickListener(this);

        otherDocsLayout2 = (LinearLayout) findViewById(R.id.linear_other_docs_2);
        otherDocImage2 = (ImageView) findViewById(R.id.imgOtherDoc2);
        otherDeleteButton2 = (ImageView) findViewById(R.id.imgOtherDelete2);
        otherUploadButton2 = (ImageView) findViewById(R.id.imgOtherUpload2);
        otherUploadText2 = (TextView) findViewById(R.id.txtOtherPhotoUpload2);

        otherDocImage2.setOnClickListener(this);
        otherDeleteButton2.setOnClickListener(this);
        otherUploadButton2.setOnClickListener(this);

        otherDocsLayout3 = (LinearLayout) findViewById(R.id.linear_other_docs_3);
        otherDocImage3 = (ImageView) findViewById(R.id.imgOtherDoc3);
        otherDeleteButton3 = (ImageView) findViewById(R.id.imgOtherDelete3);
        otherUploadButton3 = (ImageView) findViewById(R.id.imgOtherUpload3);
        otherUploadText3 = (TextView) findViewById(R.id.txtOtherPhotoUpload3);

        otherDocImage3.setOnClickListener(this);
        otherDeleteButton3.setOnClickListener(this);
        otherUploadButton3.setOnClickListener(this);

        otherDocsLayout4 = (LinearLayout) findViewById(R.id.linear_other_docs_4);
        otherDocImage4 = (ImageView) findViewById(R.id.imgOtherDoc4);
        otherDeleteButton4 = (ImageView) findViewById(R.id.imgOtherDelete4);
        otherUploadButton4 = (ImageView) findViewById(R.id.imgOtherUpload4);
        otherUploadText4 = (TextView) findViewById(R.id.txtOtherPhotoUpload4);

        otherDocImage4.setOnClickListener(this);
        otherDeleteButton4.setOnClickListener(this);
        otherUploadButton4.setOnClickListener(this);

        otherDocsLayout5 = (LinearLayout) findViewById(R.id.linear_other_docs_5);
        otherDocImage5 = (ImageView) findViewById(R.id.imgOtherDoc5);
        otherDeleteButton5 = (ImageView) findViewById(R.id.imgOtherDelete5);
        otherUploadButton5 = (ImageView) findViewById(R.id.imgOtherUpload5);
        otherUploadText5 = (TextView) findViewById(R.id.txtOtherPhotoUpload5);

        otherDocImage5.setOnClickListener(this);
        otherDeleteButton5.setOnClickListener(this);
        otherUploadButton5.setOnClickListener(this);

        // Slot 1 counts as shown from the start, so the first addFab press reveals slot 2.
        visibleDocCount = 1;
        saveFab.setVisibility(View.VISIBLE);
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked first. With Yes checked, a non-empty trimmed charge is
                // then needed; otherwise No must be checked. For example, Yes with a charge of two
                // spaces trims to empty and shows the snackbar, and with neither button checked
                // the No test fails and shows it too.
                if (connectionHelper.isConnected()) {
                    if (registerYesButton.isChecked() ? !TextUtils.isEmpty(meterChargeInput.getText().toString().trim()) : registerNoButton.isChecked())
                        showConfirmSheet();
                    else
                        showSnackbar(getResources().getString(R.string.tite_valid_meter_charge));
                } else
                    showSnackbar(getResources().getString(R.string.connection_lost));

            }
        });

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count rises before the check and goes on rising past 5. Starting from 1,
                // four presses reveal slots 2 to 5; a fifth press sets it to 6 and returns without
                // showing anything.
                visibleDocCount = visibleDocCount + 1;

                LinearLayout currentDocsLayout;

                if (visibleDocCount == 2)
                    currentDocsLayout = otherDocsLayout2;
                else if (visibleDocCount == 3)
                    currentDocsLayout = otherDocsLayout3;
                else if (visibleDocCount == 4)
                    currentDocsLayout = otherDocsLayout4;
                else if (visibleDocCount == 5)
                    currentDocsLayout = otherDocsLayout5;
                else
                    return;

                currentDocsLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Offers camera, gallery or cancel, and the dialog is dismissed before either intent starts.
     * uploadType was already set by the slot's click and is not touched here, so the upload that
     * follows the result goes to that slot.
     */
    private void showCaptureDialog() {
        try {

            captureImageDialog = new Dialog(this);
            captureImageDialog.setTitle(getResources().getString(R.string.title_capture_image));
            captureImageDialog.setContentView(R.layout.layout_dialog_capture_image);
            captureImageDialog.setCancelable(false);

            TextView takePhoto = (TextView) captureImageDialog.findViewById(R.id.tv_take_photo);
            TextView choosePhoto = (TextView) captureImageDialog.findViewById(R.id.tv_choose_photo);
            TextView cancel = (TextView) captureImageDialog.findViewById(R.id.tv_cancel);

            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (captureImageDialog != null && captureImageDialog.isShowing())
                        captureImageDialog.dismiss();

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Ensure that there's a camera activity to handle the
                    // intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The camera writes the full-size image straight into photoFile
                            // through this content URI, which is why the camera result is read
                            // from the file and not from the returned intent.
                            Uri photoURI = FileProvider.getUriForFile(Activity_Meter_Charge.this, "com.galnofen.uratomdocumentmanagement.provider", photoFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            // Request code 1001 marks a camera result in onActivityResult.
                            startActivityForResult(takePictureIntent, 1001);
                        }
                    }
                }
            });

            choosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (captureImageDialog != null && captureImageDialog.isShowing())
                        captureImageDialog.dismiss();

                    Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Request code 1002 marks a gallery result in onActivityResult.
                    startActivityForResult(choosePictureIntent, 1002);

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (captureImageDialog != null && captureImageDialog.isShowing())
                        captureImageDialog.dismiss();
                }
            });

            captureImageDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Makes an empty file in the app's external Pictures folder. Its name is PNG_, then a
     * yyyyMMdd_HHmmss stamp, then the random suffix added by createTempFile, then .png, so two
     * captures in the same second still get distinct names. The path is recorded in
     * currentPhotoPath so it can be saved across recreation.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".png",
                storageDir /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Shows a blocking progress dialog and sends one request chosen by uploadType. Slots 1 to 5
     * post a multipart with the action name, application id, register value (1 for Yes, 2
     * otherwise), a document type, the trimmed charge and receiptPart. Slot 1 sends document type
     * 1 and slots 2 to 5 send 2. Any other uploadType calls saveMeterCharge with the same text
     * fields and no file.
     */
    private void uploadReceipt() {


        try {
            // The dialog cannot be cancelled, so the screen stays blocked until a callback
            // dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }
        retrofit2.Call<ReceiptResponse> receiptResponse;

        if (uploadType == 1) {
            RequestBody actionName = RequestBody.create(MediaType.parse("text/plain"), "app_meter_charge");
            RequestBody applicationId = RequestBody.create(MediaType.parse("text/plain"), appId);
            RequestBody registerValue = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(registerYesButton.isChecked() ? 1 : 2));
            RequestBody documentType = RequestBody.create(MediaType.parse("text/plain"), "1");
            RequestBody meterCharge = RequestBody.create(MediaType.parse("text/plain"), meterChargeInput.getText().toString().trim());
            receiptResponse = apiService.uploadMeterChargeReceipt(actionName, applicationId, registerValue, documentType, meterCharge, receiptPart);

            receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                    try {
                        // Every callback in this method dismisses the dialog before anything else,
                        // so it closes on acceptance, rejection and network failure alike.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    // An HTTP success with status 1 means the receipt was accepted. Any other
                    // status shows the server's message and resets the slot. A non-2xx reply
                    // leaves the slot's icons as they were and shows a snackbar.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            hasUploaded = true;
                            // Stores the amount sent with this upload. Confirm compares the
                            // current text with it to decide whether the charge must be saved
                            // again.
                            uploadedCharge = meterChargeInput.getText().toString().trim();
                            otherDeleteButton1.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton1.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            else
                                otherUploadButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));

                            otherUploadButton1.setImageResource(R.drawable.ic_action_done_white);

                            // The URL returned by the server is what the slot's image opens in the
                            // viewer.
                            receiptUrl1 = response.body().getReceipt();

                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            // An empty URL marks the slot as holding no receipt.
                            receiptUrl1 = "";
                            otherDeleteButton1.setVisibility(View.GONE);
                            otherUploadButton1.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton1.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                            else
                                otherUploadButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                            otherUploadButton1.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    // Network or conversion failure: only the snackbar is shown and the slot's
                    // state is left unchanged.
                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                }
            });
        } else if (uploadType == 2) {
            // Slots 2 to 5 repeat the slot 1 flow with document type 2, and each updates only its
            // own views and URL.
            RequestBody actionName = RequestBody.create(MediaType.parse("text/plain"), "app_meter_charge");
            RequestBody applicationId = RequestBody.create(MediaType.parse("text/plain"), appId);
            RequestBody registerValue = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(registerYesButton.isChecked() ? 1 : 2));
            RequestBody documentType = RequestBody.create(MediaType.parse("text/plain"), "2");
            RequestBody meterCharge = RequestBody.create(MediaType.parse("text/plain"), meterChargeInput.getText().toString().trim());
            receiptResponse = apiService.uploadMeterChargeReceipt(actionName, applicationId, registerValue, documentType, meterCharge, receiptPart);

            receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            hasUploaded = true;
                            uploadedCharge = meterChargeInput.getText().toString().trim();
                            otherDeleteButton2.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton2.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            else
                                otherUploadButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));

                            otherUploadButton2.setImageResource(R.drawable.ic_action_done_white);

                            receiptUrl2 = response.body().getReceipt();

                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            receiptUrl2 = "";
                            otherDeleteButton2.setVisibility(View.GONE);
                            otherUploadButton2.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton2.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                            else
                                otherUploadButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                            otherUploadButton2.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                }
            });
        } else if (uploadType == 3) {
            // Slot 3: same request and handling as slot 2, bound to slot 3's views and
            // receiptUrl3.
            RequestBody actionName = RequestBody.create(MediaType.parse("text/plain"), "app_meter_charge");
            RequestBody applicationId = RequestBody.create(MediaType.parse("text/plain"), appId);
            RequestBody registerValue = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(registerYesButton.isChecked() ? 1 : 2));
            RequestBody documentType = RequestBody.create(MediaType.parse("text/plain"), "2");
            RequestBody meterCharge = RequestBody.create(MediaType.parse("text/plain"), meterChargeInput.getText().toString().trim());
            receiptResponse = apiService.uploadMeterChargeReceipt(actionName, applicationId, registerValue, documentType, meterCharge, receiptPart);

            receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            hasUploaded = true;
                            uploadedCharge = meterChargeInput.getText().toString().trim();
                            otherDeleteButton3.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton3.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            else
                                otherUploadButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));

                            otherUploadButton3.setImageResource(R.drawable.ic_action_done_white);

                            receiptUrl3 = response.body().getReceipt();

                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            receiptUrl3 = "";
                            otherDeleteButton3.setVisibility(View.GONE);
                            otherUploadButton3.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton3.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                            else
                                otherUploadButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                            otherUploadButton3.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                }
            });
        } else if (uploadType == 4) {
            // Slot 4: same request and handling as slot 2, bound to slot 4's views and
            // receiptUrl4.
            RequestBody actionName = RequestBody.create(MediaType.parse("text/plain"), "app_meter_charge");
            RequestBody applicationId = RequestBody.create(MediaType.parse("text/plain"), appId);
            RequestBody registerValue = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(registerYesButton.isChecked() ? 1 : 2));
            RequestBody documentType = RequestBody.create(MediaType.parse("text/plain"), "2");
            RequestBody meterCharge = RequestBody.create(MediaType.parse("text/plain"), meterChargeInput.getText().toString().trim());
            receiptResponse = apiService.uploadMeterChargeReceipt(actionName, applicationId, registerValue, documentType, meterCharge, receiptPart);

            receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            hasUploaded = true;
                            uploadedCharge = meterChargeInput.getText().toString().trim();
                            otherDeleteButton4.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton4.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            else
                                otherUploadButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));

                            otherUploadButton4.setImageResource(R.drawable.ic_action_done_white);

                            receiptUrl4 = response.body().getReceipt();

                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            receiptUrl4 = "";
                            otherDeleteButton4.setVisibility(View.GONE);
                            otherUploadButton4.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton4.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                            else
                                otherUploadButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                            otherUploadButton4.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                }
            });
        } else if (uploadType == 5) {
            // Slot 5: same request and handling as slot 2, bound to slot 5's views and
            // receiptUrl5.
            RequestBody actionName = RequestBody.create(MediaType.parse("text/plain"), "app_meter_charge");
            RequestBody applicationId = RequestBody.create(MediaType.parse("text/plain"), appId);
            RequestBody registerValue = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(registerYesButton.isChecked() ? 1 : 2));
            RequestBody documentType = RequestBody.create(MediaType.parse("text/plain"), "2");
            RequestBody meterCharge = RequestBody.create(MediaType.parse("text/plain"), meterChargeInput.getText().toString().trim());
            receiptResponse = apiService.uploadMeterChargeReceipt(actionName, applicationId, registerValue, documentType, meterCharge, receiptPart);

            receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            hasUploaded = true;
                            uploadedCharge = meterChargeInput.getText().toString().trim();
                            otherDeleteButton5.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton5.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            else
                                otherUploadButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));

                            otherUploadButton5.setImageResource(R.drawable.ic_action_done_white);

                            receiptUrl5 = response.body().getReceipt();

                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            receiptUrl5 = "";
                            otherDeleteButton5.setVisibility(View.GONE);
                            otherUploadButton5.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton5.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                            else
                                otherUploadButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                            otherUploadButton5.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                }
            });
        } else {
            // With no file, saveMeterCharge takes the action name, application id, register value
            // and trimmed charge as plain string arguments.
            receiptResponse = apiService.saveMeterCharge("app_meter_charge", appId, String.valueOf(registerYesButton.isChecked() ? 1 : 2), meterChargeInput.getText().toString().trim());

            receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            // On success this path marks slot 1 as done and stores the URL there
                            // only when a receipt came back, then returns to the app list.
                            if (!TextUtils.isEmpty(response.body().getReceipt())) {
                                otherDeleteButton1.setVisibility(View.VISIBLE);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    otherUploadButton1.setBackground(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                else
                                    otherUploadButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));

                                otherUploadButton1.setImageResource(R.drawable.ic_action_done_white);

                                receiptUrl1 = response.body().getReceipt();
                            }

                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Activity_Meter_Charge.this, Activity_App_List.class);
                            intent.putExtra("app_status", appStatus);
                            intent.putExtra("app_title", appTitle);
                            // CLEAR_TOP removes the activities above an existing app list instance
                            // in the task, this screen included, when such an instance is already
                            // there.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Activity_Meter_Charge.this, response.body().getMessage() + "", Toast.LENGTH_SHORT).show();
                            // A rejected save resets slot 1 to the red icon and empties its URL,
                            // the same as a rejected slot 1 upload.
                            receiptUrl1 = "";
                            otherDeleteButton1.setVisibility(View.GONE);
                            otherUploadButton1.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                otherUploadButton1.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                            else
                                otherUploadButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));

                            otherUploadButton1.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    } else {
                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                }
            });
        }
    }

    /**
     * Sends only the action name, the application id and the register value, with no charge and no
     * file. It is reached from confirm when Yes is not checked, so the register value sent is 2.
     * The reply is shown in a success or error alert whose OK button returns to the app list only
     * on status 1.
     */
    private void submitMeterCharge() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }

        retrofit2.Call<ReceiptResponse> receiptResponse = apiService.saveMeterChargeStatus("app_meter_charge", appId, String.valueOf(registerYesButton.isChecked() ? 1 : 2));

        receiptResponse.enqueue(new retrofit2.Callback<ReceiptResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ReceiptResponse> call, retrofit2.Response<ReceiptResponse> response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }

                if (response.isSuccessful()) {
                    // The try also catches failures while building or showing the alert, such as a
                    // null body, and in that case nothing is shown.
                    try {

                        if (response.body().getStatus() == 1) {
                            sweetAlertDialog = new SweetAlertDialog(Activity_Meter_Charge.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText(getResources().getString(R.string.sorder_good_job));
                        } else {
                            sweetAlertDialog = new SweetAlertDialog(Activity_Meter_Charge.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText(getResources().getString(R.string.sorder_oops));
                        }
                        sweetAlertDialog.setContentText(response.body().getMessage());

                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();

                        // The listener is set directly on the library's confirm_button view, which
                        // replaces whatever click listener that view had. This code therefore both
                        // closes the dialog and decides where to go next.
                        sweetAlertDialog.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sweetAlertDialog.dismissWithAnimation();
                                sweetAlertDialog.cancel();

                                // Only status 1 leaves the screen; on an error the user stays and
                                // can change the choice.
                                if (response.body().getStatus() == 1) {
                                    Intent intent = new Intent(Activity_Meter_Charge.this, Activity_App_List.class);
                                    intent.putExtra("app_status", appStatus);
                                    intent.putExtra("app_title", appTitle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                } else
                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
            }

            @Override
            public void onFailure(retrofit2.Call<ReceiptResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }

                showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Writes an oversized image as a smaller PNG under its name in the app's Pictures folder and
     * returns that File, or null if any step throws. Callers use it only for files over 2048 KB.
     */
    public File compressImage(File filePath) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size. With inJustDecodeBounds set no pixels are
            // decoded, and outWidth and outHeight give the full source size whatever inSampleSize
            // holds.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 7;

            FileInputStream fis = new FileInputStream(filePath);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            // scale doubles for as long as half of each side at the current scale is still at
            // least 100. For a 4000 by 3000 image the checks pass at 1, 2, 4 and 8 (half heights
            // 1500, 750, 375, 187). At 16 the half height is 93, so the loop stops with scale 16
            // and the decode comes out at about 250 by 187. A source 150 wide stops at once with
            // scale 1.
            final int REQUIRED_SIZE = 100;
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            // decode with current scale values
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The second pass decodes the pixels at the power-of-two scale found above.
            opt.inSampleSize = scale;
            fis = new FileInputStream(filePath);
            Bitmap sourceBitmap = BitmapFactory.decodeStream(fis, null, opt);
            fis.close();

            // The output goes to a file of the same name in the app's own Pictures folder, so a
            // picked gallery file is left as it is.
            filePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filePath.getName());
            // If a file of that name already exists, createNewFile leaves it in place and the
            // stream opened below overwrites its contents.
            filePath.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(filePath);

            // PNG is lossless and ignores the quality argument, so the size drop comes from the
            // downsampling above.
            sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            return filePath;
        } catch (Exception e) {
            // Any failure, such as an unreadable file or decodeStream giving a null bitmap that
            // compress then dereferences, ends here and returns null.
            return null;
        }
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. A null cursor returns null. An empty cursor makes moveToFirst fail and getString throw,
     * and the gallery handler catches that. managedQuery leaves the cursor to the activity to
     * manage.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow finishes this activity instead of starting a parent, so whichever screen is
        // below it shows again.
        finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoFile must already be set, either by the capture path or restored in onCreate. The
        // size is compared in whole KB, so a file of 2,097,152 bytes (2048 KB) is sent as it is,
        // while one of 2,200,000 bytes (2148 KB) is compressed first.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            try {
                if (photoFile.length() / 1024 > 2048) {
                    photoFile = compressImage(photoFile);
                }

                RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), photoFile);
                // charge_receipt is the form field name the request uses for the file, and the
                // file's own name goes as its filename.
                receiptPart = MultipartBody.Part.createFormData("charge_receipt", photoFile.getName(), reqFile);
                filenamePart = RequestBody.create(MediaType.parse("text/plain"), photoFile.getName());

                // Sends to the slot that uploadType named when its upload button was tapped.
                uploadReceipt();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            Uri choosedImageUri = null;
            try {
                // When the picker returns no URI in getData, a data extra is read and cast to a
                // Uri instead.
                if (data.getData() == null) {
                    Bundle extras = data.getExtras();
                    choosedImageUri = (Uri) extras.get("data");
                } else {
                    choosedImageUri = data.getData();
                    selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                }
                // If the URI cannot be resolved to a path, getRealPathFromUri returns null and new
                // File(null) throws. That is caught below with a toast, and no upload
                // happens.
                receiptFile = new File(getRealPathFromUri(choosedImageUri));

                // Same 2048 KB threshold as the camera path. Compression writes a copy, so the
                // picked file stays as it is.
                if (receiptFile.length() / 1024 > 2048)
                    receiptFile = compressImage(receiptFile);

                // The part is built the same way as in the camera path, from the picked file or
                // its compressed copy.
                RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), receiptFile);
                receiptPart = MultipartBody.Part.createFormData("charge_receipt", receiptFile.getName(), reqFile);
                filenamePart = RequestBody.create(MediaType.parse("text/plain"), receiptFile.getName());

                uploadReceipt();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Single handler for the slot views and the confirm sheet buttons, routed by view id.
        switch (view.getId()) {
            case R.id.imgOtherDoc1:
                // Opens the viewer on the URL stored for this slot.
                showFullScreenImage(receiptTitle1, receiptUrl1);

                break;
            case R.id.imgOtherDoc2:
                showFullScreenImage(receiptTitle2, receiptUrl2);

                break;
            case R.id.imgOtherDoc3:
                showFullScreenImage(receiptTitle3, receiptUrl3);

                break;
            case R.id.imgOtherDoc4:
                showFullScreenImage(receiptTitle4, receiptUrl4);

                break;
            case R.id.imgOtherDoc5:
                showFullScreenImage(receiptTitle5, receiptUrl5);

                break;

            case R.id.imgOtherDelete1:
                // Every slot passes the same receipt title string. The button passed in is what
                // tells confirmDeleteReceipt which slot to clear.
                confirmDeleteReceipt(getResources().getString(R.string.title_meter_charge_receipt), otherDeleteButton1);

                break;
            case R.id.imgOtherDelete2:
                confirmDeleteReceipt(getResources().getString(R.string.title_meter_charge_receipt), otherDeleteButton2);

                break;
            case R.id.imgOtherDelete3:
                confirmDeleteReceipt(getResources().getString(R.string.title_meter_charge_receipt), otherDeleteButton3);

                break;
            case R.id.imgOtherDelete4:
                confirmDeleteReceipt(getResources().getString(R.string.title_meter_charge_receipt), otherDeleteButton4);

                break;
            case R.id.imgOtherDelete5:
                confirmDeleteReceipt(getResources().getString(R.string.title_meter_charge_receipt), otherDeleteButton5);

                break;

            case R.id.imgOtherUpload1:
                // uploadType is set before the charge check, so it changes even when the snackbar
                // is shown instead. A charge is needed first because every slot upload sends it.
                uploadType = 1;
                if (!TextUtils.isEmpty(meterChargeInput.getText().toString().trim()))
                    showCaptureDialog();
                else
                    showSnackbar(getResources().getString(R.string.tite_valid_meter_charge));
                break;
            case R.id.imgOtherUpload2:
                uploadType = 2;
                if (!TextUtils.isEmpty(meterChargeInput.getText().toString().trim()))
                    showCaptureDialog();
                else
                    showSnackbar(getResources().getString(R.string.tite_valid_meter_charge));
                break;

            case R.id.imgOtherUpload3:
                uploadType = 3;
                if (!TextUtils.isEmpty(meterChargeInput.getText().toString().trim()))
                    showCaptureDialog();
                else
                    showSnackbar(getResources().getString(R.string.tite_valid_meter_charge));
                break;
            case R.id.imgOtherUpload4:
                uploadType = 4;
                if (!TextUtils.isEmpty(meterChargeInput.getText().toString().trim()))
                    showCaptureDialog();
                else
                    showSnackbar(getResources().getString(R.string.tite_valid_meter_charge));
                break;

            case R.id.imgOtherUpload5:
                uploadType = 5;
                if (!TextUtils.isEmpty(meterChargeInput.getText().toString().trim()))
                    showCaptureDialog();
                else
                    showSnackbar(getResources().getString(R.string.tite_valid_meter_charge));
                break;

            case R.id.btnCancelRegistration:
                // Cancel only closes the sheet and nothing is sent.
                if (confirmSheet != null && confirmSheet.isShowing())
                    confirmSheet.dismiss();

                break;

            case R.id.btnConfirmRegister:
                // The sheet is closed before any request starts, so the progress dialog is not
                // shown underneath it.
                if (confirmSheet != null && confirmSheet.isShowing())
                    confirmSheet.dismiss();

                if (registerYesButton.isChecked()) {
                    // With "Yes", at least one receipt uploaded and the amount unchanged since, the
                    // charge went with that upload, so nothing more is sent.
                    if (hasUploaded && meterChargeInput.getText().toString().trim().equals(uploadedCharge)) {
                        try {
                            // Nothing is left to send, so the screen returns to the app list at
                            // once.
                            Intent intent = new Intent(Activity_Meter_Charge.this, Activity_App_List.class);
                            intent.putExtra("app_status", appStatus);
                            intent.putExtra("app_title", appTitle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // With "Yes" and no receipt uploaded, or a changed amount, uploadType is
                        // forced to 0 so uploadReceipt saves the charge text alone.
                        uploadType = 0;
                        uploadReceipt();
                    }
                } else
                    submitMeterCharge();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_charge);

        // The up arrow is handled by onSupportNavigateUp, which finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without an app_id extra, all three fields stay empty and every request sends an empty
        // id. The title arrives under resAppTitle and is passed back to the list as app_title.
        if (getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getString("app_id");
            appTitle = getIntent().getExtras().getString("resAppTitle");
            appStatus = getIntent().getExtras().getString("app_status");
        }

        setTitle(getResources().getString(R.string.title_add_meter_charge));

        // initViews needs the layout set just above, and it resets uploadType-independent view
        // state before the bundle values are restored below.
        initViews();

        // A capture or pick under way when the activity was recreated comes back to its file and
        // slot.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            if (currentPhotoPath != null)
                photoFile = new File(currentPhotoPath);
            // getInt returns 0 for a missing key, which uploadReceipt treats as saving the charge
            // with no file.
            uploadType = savedInstanceState.getInt("uploadType");
        }
    }

    /**
     * The photo path, captured URI and uploadType are saved. Slot URLs and hasUploaded are not in
     * the bundle, so they start from their defaults if the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys written here must match the ones onCreate reads back.
        if (currentPhotoPath != null)
            savedInstanceState.putString("mCurrentPhotoPath", currentPhotoPath);

        if (capturedImageUri != null)
            savedInstanceState.putString("mCapturedImageURI", capturedImageUri.toString());
        savedInstanceState.putInt("uploadType", uploadType);

        // The super call adds the standard view state, such as the charge text and radio choice,
        // to the same bundle.
        super.onSaveInstanceState(savedInstanceState);
    }
}
