/*
 * Drives a screen of fifteen document sections, each with a title field, a preview image, an
 * upload icon, a delete icon and a remarks line. initViews binds every view and wires the
 * activity's two floating buttons. It then loads either the saved documents through getDocs or,
 * when the arguments carry status "2", only the rejected ones through getRejectedDocs. Pressing an
 * upload icon stores the section in pendingUploadSection and opens chooseCamera; the camera or
 * gallery result returns in onActivityResult, which builds documentPart and calls uploadFile to
 * send it for that section. The per-section documentUrl and documentTitle fields feed the preview
 * dialog, and the confirm button and save button both open a bottom sheet whose confirm button
 * moves to another activity.
 */
package com.galnofen.uratomdocumentmanagement.register;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.activity.Activity_App_List;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Home;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.DocumentListResponse;
import com.galnofen.uratomdocumentmanagement.response.OtherDocListResponse;
import com.galnofen.uratomdocumentmanagement.response.OtherDocResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration step three: lets the user title and upload up to fifteen other documents.
 */
public class OtherDocsUploadFragment extends Fragment implements View.OnClickListener {
    /**
     * Each section N from 1 to 15 owns six views of the same kinds: docImageN opens the preview,
     * docDeleteButtonN asks to remove the file, docUploadButtonN starts a capture, docTitleInputN
     * holds the title, docSectionLayoutN wraps the whole section and docRemarksTextN shows remarks
     * from the rejected list. The fields are declared out of number order, but initViews binds
     * each set by the matching number in its view ids, so the number in the name is the section
     * number.
     */
    private ImageView docImage4;
    private ImageView docDeleteButton4;
    private ImageView docUploadButton4;
    private EditText docTitleInput4;
    private LinearLayout docSectionLayout4;
    private TextView docRemarksText4;
    private ImageView docImage5;
    private ImageView docDeleteButton5;
    private ImageView docUploadButton5;
    private EditText docTitleInput5;
    private LinearLayout docSectionLayout5;
    private TextView docRemarksText5;
    private ImageView docImage6;
    private ImageView docDeleteButton6;
    private ImageView docUploadButton6;
    private EditText docTitleInput6;
    private LinearLayout docSectionLayout6;
    private TextView docRemarksText6;
    private ImageView docImage7;
    private ImageView docDeleteButton7;
    private ImageView docUploadButton7;
    private EditText docTitleInput7;
    private LinearLayout docSectionLayout7;
    private TextView docRemarksText7;
    private ImageView docImage8;
    private ImageView docDeleteButton8;
    /**
     * Found in the host activity's layout, not in this fragment's view. Each press raises
     * lastShownSection by one and reveals that section; it is hidden when the screen is in
     * rejected-documents mode.
     */
    public FloatingActionButton fab;
    private LinearLayout docSectionLayout12;
    private TextView docRemarksText12;
    private ImageView docImage13;
    private ImageView docDeleteButton13;
    private ImageView docUploadButton13;
    private EditText docTitleInput13;
    private LinearLayout docSectionLayout13;
    private TextView docRemarksText13;
    private ImageView docImage14;
    private ImageView docDeleteButton14;
    private ImageView docUploadButton14;
    private EditText docTitleInput14;
    private LinearLayout docSectionLayout14;
    private TextView docRemarksText14;
    private ImageView docImage15;
    private ImageView docDeleteButton15;
    private ImageView docUploadButton15;
    private EditText docTitleInput15;
    private LinearLayout docSectionLayout15;
    private TextView docRemarksText15;
    /**
     * Filled from getOtherDoc of the rejected-documents response and read only by the loop inside
     * that callback, in the order the server sent the entries.
     */
    private List<DocumentListResponse.OtherDocument> rejectedDocs;
    /**
     * One progress dialog slot shared by getDocs, getRejectedDocs and uploadFile. Each callback
     * dismisses whatever dialog this field holds when it runs, so with two requests in flight the
     * first callback to finish closes the dialog that the later request opened.
     */
    private ProgressDialog loadingDialog;
    private FrameLayout rootLayout;
    /**
     * Holds the source chooser built by chooseCamera so each of its three row listeners can close
     * it before acting.
     */
    private Dialog captureDialog;
    /**
     * Kept so a new preview can close one still open, and so the close button inside the dialog
     * can reach the dialog that owns it.
     */
    private Dialog imageDialog;
    /**
     * The gallery image on disk, or its smaller copy when compressImage ran; set in
     * onActivityResult just before its bytes are wrapped into documentPart.
     */
    private File pickedFile;
    private ImageView docUploadButton8;
    private EditText docTitleInput8;
    private LinearLayout docSectionLayout8;
    private TextView docRemarksText8;
    private ImageView docImage9;
    private ImageView docDeleteButton9;
    private ImageView docUploadButton9;
    private EditText docTitleInput9;
    private LinearLayout docSectionLayout9;
    private TextView docRemarksText9;
    private ImageView docImage10;
    private ImageView docDeleteButton10;
    private ImageView docUploadButton10;
    private EditText docTitleInput10;
    private LinearLayout docSectionLayout10;
    private TextView docRemarksText10;
    private ImageView docImage11;
    private ImageView docDeleteButton11;
    private ImageView docUploadButton11;
    private EditText docTitleInput11;
    private LinearLayout docSectionLayout11;
    private TextView docRemarksText11;
    private ImageView docImage12;
    private ImageView docDeleteButton12;
    private ImageView docUploadButton12;
    private EditText docTitleInput12;
    /**
     * The activity's save button. It has no logic of its own and forwards every press to
     * confirmButton, so both buttons open the same bottom sheet.
     */
    public FloatingActionButton fabSave;
    /**
     * documentTitle1 to documentTitle15 are written only by uploadFile, from the trimmed title
     * field at the moment a request is built, and are read only as the preview dialog's title. A
     * section filled by getDocs or getRejectedDocs with no later upload keeps null here even while
     * its text field shows a name.
     */
    private String documentTitle8;
    private String documentTitle9;
    private String documentTitle10;
    private String documentTitle11;
    private String documentTitle12;
    private String documentTitle13;
    private String documentTitle14;
    private String documentTitle15;
    /**
     * Step indicators from the activity's layout; initViews gives only the second one a green
     * circle and leaves the other two as they are.
     */
    private TextView stepOneLabel;
    private TextView stepTwoLabel;
    private TextView stepThreeLabel;
    private Button confirmButton;
    /**
     * The bottom sheet opened by the confirm button. onClick checks isShowing before dismissing,
     * so a button press after the sheet has closed skips the dismiss.
     */
    private Dialog confirmDialog;
    private Button sheetConfirmButton;
    private Button sheetCancelButton;
    /**
     * Only one message is on screen at a time: showSnackbar dismisses the one held here before it
     * makes the next.
     */
    private Snackbar snackbar;
    /**
     * Records from the saved-documents response in server order; a record's place in this list,
     * not any field inside it, decides which section it fills.
     */
    private List<OtherDocListResponse.OtherDocRecord> documentItems;
    /**
     * The fragment's arguments, copied in onCreate. The keys read are "resStatusID", "app_id" and
     * "AppTitle". When it is null, neither loader runs and the confirm sheet sends the user to the
     * home activity.
     */
    private Bundle bundle;
    /**
     * Source of the application id that every request in this fragment sends, converted to a
     * decimal string with String.valueOf.
     */
    private PreferenceHelper session;
    private Bitmap bitmap;
    /**
     * File part named "doc_file", built in onActivityResult and read by uploadFile. It is replaced
     * on each capture or pick, so uploadFile always sends the file chosen most recently.
     */
    private MultipartBody.Part documentPart;
    private RequestBody fileNameBody;
    /**
     * documentUrl1 to documentUrl15 are what the preview for each section loads. getDocs sets them
     * by joining a base and a file name, uploadFile takes them from a successful upload response,
     * and the delete dialog, a refused upload and getRejectedDocs all set them to an empty string.
     */
    private String documentUrl1;
    private String documentUrl2;
    private String documentUrl3;
    private String documentUrl4;
    private String documentUrl5;
    private String documentUrl6;
    private String documentUrl7;
    private String documentUrl8;
    private String documentUrl9;
    private String documentUrl10;
    private String documentUrl11;
    private String documentUrl12;
    private String documentUrl13;
    private String documentUrl14;
    private String documentUrl15;
    /**
     * Titles for sections 1 to 7, kept under the same rule as documentTitle8 to documentTitle15:
     * set only when an upload request is built.
     */
    private String documentTitle1;
    private String documentTitle2;
    private String documentTitle3;
    private String documentTitle4;
    private String documentTitle5;
    private String documentTitle6;
    private String documentTitle7;
    /**
     * The host activity, stored in initViews. Callbacks, dialogs, toasts and the cursor query all
     * use it, and onClick and getRealPathFromUri cast it to Activity.
     */
    private Context context;
    /**
     * Built from the shared Retrofit instance in initViews; no request method here can run before
     * that assignment.
     */
    private ApiService apiService;
    /**
     * Scrolled to the bottom by the fab just before a new section is revealed.
     */
    private ScrollView scrollView;
    /**
     * Section 1 views; like sections 2 and 3 they are on screen from the start unless the
     * rejected-documents mode hides them.
     */
    private ImageView docImage1;
    private ImageView docDeleteButton1;
    private ImageView docUploadButton1;
    private EditText docTitleInput1;
    private LinearLayout docSectionLayout1;
    private TextView docRemarksText1;
    private ImageView docImage2;
    private ImageView docDeleteButton2;
    private ImageView docUploadButton2;
    private EditText docTitleInput2;
    private LinearLayout docSectionLayout2;
    private TextView docRemarksText2;
    private ImageView docImage3;
    private ImageView docDeleteButton3;
    private ImageView docUploadButton3;
    private EditText docTitleInput3;
    private LinearLayout docSectionLayout3;
    private TextView docRemarksText3;
    /**
     * Target file handed to the camera through EXTRA_OUTPUT. onCreate rebuilds it from
     * currentPhotoPath after recreation, so a capture whose result arrives after the activity was
     * destroyed can still be read.
     */
    private File cameraFile = null;
    /**
     * Absolute path of the last file made by createImageFile; onSaveInstanceState writes it under
     * "mCurrentPhotoPath" so cameraFile can be rebuilt.
     */
    private String currentPhotoPath = null;
    private Uri capturedImageUri = null;
    /**
     * Section number, 1 to 15, whose upload icon was pressed last, or 0 before any press. onClick
     * sets it, onActivityResult leaves it alone, and uploadFile picks its branch from it. It is
     * saved and restored across recreation.
     */
    private int pendingUploadSection = 0;
    // number of the last document section shown on screen
    private int lastShownSection = 0;

    /**
     * Loads the documents already saved for this user and fills sections in list order. The first
     * record goes to section 1, the second to section 2, and so on. Records past the fifteenth
     * move lastShownSection but fill no field.
     */
    private void getDocs() {
        // Closes a progress dialog still up from an earlier load before replacing it. Any
        // exception while building or showing the dialog is swallowed, so the request below is
        // still sent.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new ProgressDialog(context);
            // Indeterminate and not cancelable: the user cannot close it, so only a callback below
            // or a later call that replaces it takes it away.
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage(getResources().getString(R.string.loading_message));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {}
        // "app_other_edit" is the action name this request sends to the server, together with the
        // application id from the session as a string.
        apiService.getOtherDocs("app_other_edit", String.valueOf(session.getAppId())).enqueue(new Callback<OtherDocListResponse>() {
            // A network error, or a response that could not be converted, ends here: the dialog
            // goes, one generic message shows, and no section, URL or counter is changed, so
            // lastShownSection keeps the 3 set by initViews.
            @Override
            public void onFailure(Call<OtherDocListResponse> call, Throwable t) {
                // The dismiss is wrapped in try so a dialog whose window is already gone cannot
                // stop the message below from being shown.
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {}
                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
            }

            // Runs for every HTTP response, successful or not; the floor on lastShownSection at
            // its end therefore applies to error statuses too.
            @Override
            public void onResponse(Call<OtherDocListResponse> call, Response<OtherDocListResponse> response) {
                // Dismissing first means the dialog closes on every path through this method,
                // including an error status, a zero total and an empty list.
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {}
                // isSuccessful is true only for 2xx codes; any other status skips the records and
                // shows the generic message.
                if (response.isSuccessful()) {
                    // Any total above zero counts as success here. A zero or negative total
                    // leaves every section as it is and shows no message.
                    if (response.body().getTotal() > 0) {
                        // Replaces the empty list that initViews assigned before starting this
                        // load.
                        documentItems = response.body().getRecords();
                        // A null or empty list leaves lastShownSection untouched. The floor at the
                        // end of onResponse then keeps it at 3.
                        if (documentItems != null && documentItems.size() > 0) {
                            // i is the zero-based position in the list and also the count of
                            // records read so far; the section a record fills is i plus one.
                            int i = 0;
                            // Each record is handled in two independent steps, its title and then
                            // its stored file. A record with a file but an empty title still gets
                            // the done icon and URL, but its section is not revealed by the first
                            // step.
                            for (OtherDocListResponse.OtherDocRecord record : documentItems) {
                                // TextUtils.isEmpty treats null and "" alike, so a record without
                                // a name leaves both the title field and the section's visibility
                                // as they were.
                                if (!TextUtils.isEmpty(record.getDocName())) {
                                    // Position 0 gives section 1. showSection changes nothing for
                                    // sections 1 to 3, which are on screen from the layout, and
                                    // reveals 4 to 15; for positions past 14 it also changes
                                    // nothing.
                                    showSection(i + 1);
                                    if (i == 0) {
                                        // The name is put into the field exactly as received,
                                        // without trimming; uploadFile trims whatever the field
                                        // holds when it later builds a request.
                                        docTitleInput1.setText(record.getDocName());
                                    } else if (i == 1) {
                                        docTitleInput2.setText(record.getDocName());
                                    } else if (i == 2) {
                                        docTitleInput3.setText(record.getDocName());
                                    } else if (i == 3) {
                                        docTitleInput4.setText(record.getDocName());
                                    } else if (i == 4) {
                                        docTitleInput5.setText(record.getDocName());
                                    } else if (i == 5) {
                                        docTitleInput6.setText(record.getDocName());
                                    } else if (i == 6) {
                                        docTitleInput7.setText(record.getDocName());
                                    } else if (i == 7) {
                                        docTitleInput8.setText(record.getDocName());
                                    } else if (i == 8) {
                                        docTitleInput9.setText(record.getDocName());
                                    } else if (i == 9) {
                                        docTitleInput10.setText(record.getDocName());
                                    } else if (i == 10) {
                                        docTitleInput11.setText(record.getDocName());
                                    } else if (i == 11) {
                                        docTitleInput12.setText(record.getDocName());
                                    } else if (i == 12) {
                                        docTitleInput13.setText(record.getDocName());
                                    } else if (i == 13) {
                                        docTitleInput14.setText(record.getDocName());
                                    } else if (i == 14) {
                                        // Position 14 is the last with a title field; a sixteenth
                                        // record matches none of these branches, so its name is
                                        // not shown anywhere.
                                        docTitleInput15.setText(record.getDocName());
                                    }
                                }
                                // A stored file needs both a base and a file name; if either is
                                // null or empty, the section keeps its empty URL and red upload
                                // icon.
                                if (!TextUtils.isEmpty(record.getUrlOtherDoc()) && !TextUtils.isEmpty(record.getDocFile())) {
                                    if (i == 0) {
                                        // The URL is a plain concatenation, so the base has to
                                        // carry any separator itself: a base ending in a slash
                                        // plus the name a.png gives that base directly followed by
                                        // a.png.
                                        documentUrl1 = record.getUrlOtherDoc() + record.getDocFile();
                                        // The visible delete icon and the green circle with a
                                        // check mark are the "holds a file" state; the delete
                                        // dialog and a refused upload undo exactly these steps.
                                        docDeleteButton1.setVisibility(View.VISIBLE);
                                        // setBackground exists from API 16; older devices take
                                        // setBackgroundDrawable, which sets the same drawable
                                        // under its deprecated name.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton1.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        // The same done image uploadFile sets after a successful
                                        // upload, so a loaded file and a freshly uploaded one look
                                        // alike.
                                        docUploadButton1.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 1) {
                                        // Position 1 is section 2: same steps as above, applied to
                                        // documentUrl2 and the section 2 icons.
                                        documentUrl2 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton2.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton2.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton2.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 2) {
                                        documentUrl3 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton3.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton3.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton3.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 3) {
                                        documentUrl4 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton4.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton4.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton4.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 4) {
                                        // Position 4 is section 5, one of the sections revealed by
                                        // showSection in the title step when the record has a
                                        // name.
                                        documentUrl5 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton5.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton5.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton5.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 5) {
                                        documentUrl6 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton6.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton6.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton6.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 6) {
                                        documentUrl7 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton7.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton7.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton7.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 7) {
                                        // Position 7 is section 8; its URL and icons change even
                                        // if the section stays hidden because the record had no
                                        // name.
                                        documentUrl8 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton8.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton8.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton8.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 8) {
                                        documentUrl9 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton9.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton9.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton9.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 9) {
                                        documentUrl10 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton10.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton10.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton10.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 10) {
                                        documentUrl11 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton11.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton11.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton11.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 11) {
                                        documentUrl12 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton12.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton12.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton12.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 12) {
                                        documentUrl13 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton13.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton13.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton13.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 13) {
                                        documentUrl14 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton14.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton14.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton14.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton14.setImageResource(R.drawable.ic_action_done_white);
                                    } else if (i == 14) {
                                        // Position 14 fills section 15, the last section with
                                        // views; any later records change no URL or icon.
                                        documentUrl15 = record.getUrlOtherDoc() + record.getDocFile();
                                        docDeleteButton15.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            docUploadButton15.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        } else {
                                            docUploadButton15.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                                        }
                                        docUploadButton15.setImageResource(R.drawable.ic_action_done_white);
                                    }
                                }
                                // After the loop, lastShownSection equals the number of records
                                // read, including those with empty titles. The floating button's
                                // next press therefore reveals the section after the last filled
                                // one.
                                i++;
                                // Set on every pass, so it ends equal to the list size. With seven
                                // records it becomes 7 and the fab's next press reveals section 8;
                                // with two records the floor below lifts it to 3.
                                lastShownSection = i;
                            }
                        }
                    }
                } else {
                    // An error status shows the generic message; the floor check after this block
                    // still runs.
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
                // Raises lastShownSection to 3 when fewer than four records came back, so the next
                // press of the floating button shows section 4. This check also runs after an
                // unsuccessful response.
                if (lastShownSection <= 3) {
                    lastShownSection = 3;
                }
            }
        });
    }

    // sections 1 to 3 are always shown; this reveals the later ones
    private void showSection(int section) {
        // Picks the layout for a section number. The chain starts at 4, so 1 to 3 and any number
        // outside 4 to 15 reach the final else and return before any view is touched.
        LinearLayout layout;
        if (section == 4) {
            layout = docSectionLayout4;
        } else if (section == 5) {
            layout = docSectionLayout5;
        } else if (section == 6) {
            layout = docSectionLayout6;
        } else if (section == 7) {
            layout = docSectionLayout7;
        } else if (section == 8) {
            layout = docSectionLayout8;
        } else if (section == 9) {
            layout = docSectionLayout9;
        } else if (section == 10) {
            layout = docSectionLayout10;
        } else if (section == 11) {
            layout = docSectionLayout11;
        } else if (section == 12) {
            layout = docSectionLayout12;
        } else if (section == 13) {
            layout = docSectionLayout13;
        } else if (section == 14) {
            layout = docSectionLayout14;
        } else {
            // Example: showSection(2) and showSection(16) both return here, which lets getDocs and
            // the fab pass any number without a range check of their own.
            if (section != 15) {
                return;
            }
            layout = docSectionLayout15;
        }
        // Only visibility changes; the section's title, icons and URL keep their values, and
        // nothing in this class hides a layout again except the three calls in initViews.
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before any other work in the fragment: it sets context, session and apiService,
     * which every request and dialog relies on, and binds all the view fields. onCreateView calls
     * it once for each inflated view.
     */
    private void initViews(View view) {
        // Sets the title of the host activity, since the fragment has no title bar of its own.
        getActivity().setTitle("Other Document uploads");
        context = getActivity();
        session = new PreferenceHelper(context);
        // A new proxy for the request interface on the shared Retrofit client; nothing is sent
        // until a Call it returns is enqueued.
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // The anchor view passed to Snackbar.make by showSnackbar.
        rootLayout = (FrameLayout) view.findViewById(R.id.fragment_step_3_layout_main);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview_register_step_3);
        // Each section's views come from this fragment's layout, and each clickable view gets the
        // fragment itself as listener, so onClick tells them apart by view id.
        docSectionLayout1 = (LinearLayout) view.findViewById(R.id.linear_other_docs_1);
        docImage1 = (ImageView) view.findViewById(R.id.imgOtherDoc1);
        docDeleteButton1 = (ImageView) view.findViewById(R.id.imgOtherDelete1);
        docUploadButton1 = (ImageView) view.findViewById(R.id.imgOtherUpload1);
        docTitleInput1 = (EditText) view.findViewById(R.id.etOtherPhotoUpload1);
        docRemarksText1 = (TextView) view.findViewById(R.id.txtOtherDocRemarks1);
        // Only the image, the delete icon and the upload icon are clickable; the title field and
        // the remarks line get no listener.
        docImage1.setOnClickListener(this);
        docDeleteButton1.setOnClickListener(this);
        docUploadButton1.setOnClickListener(this);
        docSectionLayout2 = (LinearLayout) view.findViewById(R.id.linear_other_docs_2);
        docImage2 = (ImageView) view.findViewById(R.id.imgOtherDoc2);
        docDeleteButton2 = (ImageView) view.findViewById(R.id.imgOtherDelete2);
        docUploadButton2 = (ImageView) view.findViewById(R.id.imgOtherUpload2);
        docTitleInput2 = (EditText) view.findViewById(R.id.etOtherPhotoUpload2);
        docRemarksText2 = (TextView) view.findViewById(R.id.txtOtherDocRemarks2);
        docImage2.setOnClickListener(this);
        docDeleteButton2.setOnClickListener(this);
        docUploadButton2.setOnClickListener(this);
        docSectionLayout3 = (LinearLayout) view.findViewById(R.id.linear_other_docs_3);
        docImage3 = (ImageView) view.findViewById(R.id.imgOtherDoc3);
        docDeleteButton3 = (ImageView) view.findViewById(R.id.imgOtherDelete3);
        docUploadButton3 = (ImageView) view.findViewById(R.id.imgOtherUpload3);
        docTitleInput3 = (EditText) view.findViewById(R.id.etOtherPhotoUpload3);
        docRemarksText3 = (TextView) view.findViewById(R.id.txtOtherDocRemarks3);
        docImage3.setOnClickListener(this);
        docDeleteButton3.setOnClickListener(this);
        docUploadButton3.setOnClickListener(this);
        // Section 4 onwards can only be made visible by showSection or getRejectedDocs; nothing in
        // the class sets these layouts back to hidden.
        docSectionLayout4 = (LinearLayout) view.findViewById(R.id.linear_other_docs_4);
        docImage4 = (ImageView) view.findViewById(R.id.imgOtherDoc4);
        docDeleteButton4 = (ImageView) view.findViewById(R.id.imgOtherDelete4);
        docUploadButton4 = (ImageView) view.findViewById(R.id.imgOtherUpload4);
        docTitleInput4 = (EditText) view.findViewById(R.id.etOtherPhotoUpload4);
        docRemarksText4 = (TextView) view.findViewById(R.id.txtOtherDocRemarks4);
        docImage4.setOnClickListener(this);
        docDeleteButton4.setOnClickListener(this);
        docUploadButton4.setOnClickListener(this);
        docSectionLayout5 = (LinearLayout) view.findViewById(R.id.linear_other_docs_5);
        docImage5 = (ImageView) view.findViewById(R.id.imgOtherDoc5);
        docDeleteButton5 = (ImageView) view.findViewById(R.id.imgOtherDelete5);
        docUploadButton5 = (ImageView) view.findViewById(R.id.imgOtherUpload5);
        docTitleInput5 = (EditText) view.findViewById(R.id.etOtherPhotoUpload5);
        docRemarksText5 = (TextView) view.findViewById(R.id.txtOtherDocRemarks5);
        docImage5.setOnClickListener(this);
        docDeleteButton5.setOnClickListener(this);
        docUploadButton5.setOnClickListener(this);
        docSectionLayout6 = (LinearLayout) view.findViewById(R.id.linear_other_docs_6);
        docImage6 = (ImageView) view.findViewById(R.id.imgOtherDoc6);
        docDeleteButton6 = (ImageView) view.findViewById(R.id.imgOtherDelete6);
        docUploadButton6 = (ImageView) view.findViewById(R.id.imgOtherUpload6);
        docTitleInput6 = (EditText) view.findViewById(R.id.etOtherPhotoUpload6);
        docRemarksText6 = (TextView) view.findViewById(R.id.txtOtherDocRemarks6);
        docImage6.setOnClickListener(this);
        docDeleteButton6.setOnClickListener(this);
        docUploadButton6.setOnClickListener(this);
        docSectionLayout7 = (LinearLayout) view.findViewById(R.id.linear_other_docs_7);
        docImage7 = (ImageView) view.findViewById(R.id.imgOtherDoc7);
        docDeleteButton7 = (ImageView) view.findViewById(R.id.imgOtherDelete7);
        docUploadButton7 = (ImageView) view.findViewById(R.id.imgOtherUpload7);
        docTitleInput7 = (EditText) view.findViewById(R.id.etOtherPhotoUpload7);
        docRemarksText7 = (TextView) view.findViewById(R.id.txtOtherDocRemarks7);
        docImage7.setOnClickListener(this);
        docDeleteButton7.setOnClickListener(this);
        docUploadButton7.setOnClickListener(this);
        docSectionLayout8 = (LinearLayout) view.findViewById(R.id.linear_other_docs_8);
        docImage8 = (ImageView) view.findViewById(R.id.imgOtherDoc8);
        docDeleteButton8 = (ImageView) view.findViewById(R.id.imgOtherDelete8);
        docUploadButton8 = (ImageView) view.findViewById(R.id.imgOtherUpload8);
        docTitleInput8 = (EditText) view.findViewById(R.id.etOtherPhotoUpload8);
        docRemarksText8 = (TextView) view.findViewById(R.id.txtOtherDocRemarks8);
        docImage8.setOnClickListener(this);
        docDeleteButton8.setOnClickListener(this);
        docUploadButton8.setOnClickListener(this);
        docSectionLayout9 = (LinearLayout) view.findViewById(R.id.linear_other_docs_9);
        docImage9 = (ImageView) view.findViewById(R.id.imgOtherDoc9);
        docDeleteButton9 = (ImageView) view.findViewById(R.id.imgOtherDelete9);
        docUploadButton9 = (ImageView) view.findViewById(R.id.imgOtherUpload9);
        docTitleInput9 = (EditText) view.findViewById(R.id.etOtherPhotoUpload9);
        docRemarksText9 = (TextView) view.findViewById(R.id.txtOtherDocRemarks9);
        docImage9.setOnClickListener(this);
        docDeleteButton9.setOnClickListener(this);
        docUploadButton9.setOnClickListener(this);
        docSectionLayout10 = (LinearLayout) view.findViewById(R.id.linear_other_docs_10);
        docImage10 = (ImageView) view.findViewById(R.id.imgOtherDoc10);
        docDeleteButton10 = (ImageView) view.findViewById(R.id.imgOtherDelete10);
        docUploadButton10 = (ImageView) view.findViewById(R.id.imgOtherUpload10);
        docTitleInput10 = (EditText) view.findViewById(R.id.etOtherPhotoUpload10);
        docRemarksText10 = (TextView) view.findViewById(R.id.txtOtherDocRemarks10);
        docImage10.setOnClickListener(this);
        docDeleteButton10.setOnClickListener(this);
        docUploadButton10.setOnClickListener(this);
        docSectionLayout11 = (LinearLayout) view.findViewById(R.id.linear_other_docs_11);
        docImage11 = (ImageView) view.findViewById(R.id.imgOtherDoc11);
        docDeleteButton11 = (ImageView) view.findViewById(R.id.imgOtherDelete11);
        docUploadButton11 = (ImageView) view.findViewById(R.id.imgOtherUpload11);
        docTitleInput11 = (EditText) view.findViewById(R.id.etOtherPhotoUpload11);
        docRemarksText11 = (TextView) view.findViewById(R.id.txtOtherDocRemarks11);
        docImage11.setOnClickListener(this);
        docDeleteButton11.setOnClickListener(this);
        docUploadButton11.setOnClickListener(this);
        docSectionLayout12 = (LinearLayout) view.findViewById(R.id.linear_other_docs_12);
        docImage12 = (ImageView) view.findViewById(R.id.imgOtherDoc12);
        docDeleteButton12 = (ImageView) view.findViewById(R.id.imgOtherDelete12);
        docUploadButton12 = (ImageView) view.findViewById(R.id.imgOtherUpload12);
        docTitleInput12 = (EditText) view.findViewById(R.id.etOtherPhotoUpload12);
        docRemarksText12 = (TextView) view.findViewById(R.id.txtOtherDocRemarks12);
        docImage12.setOnClickListener(this);
        docDeleteButton12.setOnClickListener(this);
        docUploadButton12.setOnClickListener(this);
        docSectionLayout13 = (LinearLayout) view.findViewById(R.id.linear_other_docs_13);
        docImage13 = (ImageView) view.findViewById(R.id.imgOtherDoc13);
        docDeleteButton13 = (ImageView) view.findViewById(R.id.imgOtherDelete13);
        docUploadButton13 = (ImageView) view.findViewById(R.id.imgOtherUpload13);
        docTitleInput13 = (EditText) view.findViewById(R.id.etOtherPhotoUpload13);
        docRemarksText13 = (TextView) view.findViewById(R.id.txtOtherDocRemarks13);
        docImage13.setOnClickListener(this);
        docDeleteButton13.setOnClickListener(this);
        docUploadButton13.setOnClickListener(this);
        docSectionLayout14 = (LinearLayout) view.findViewById(R.id.linear_other_docs_14);
        docImage14 = (ImageView) view.findViewById(R.id.imgOtherDoc14);
        docDeleteButton14 = (ImageView) view.findViewById(R.id.imgOtherDelete14);
        docUploadButton14 = (ImageView) view.findViewById(R.id.imgOtherUpload14);
        docTitleInput14 = (EditText) view.findViewById(R.id.etOtherPhotoUpload14);
        docRemarksText14 = (TextView) view.findViewById(R.id.txtOtherDocRemarks14);
        docImage14.setOnClickListener(this);
        docDeleteButton14.setOnClickListener(this);
        docUploadButton14.setOnClickListener(this);
        // Section 15 is the last set bound; showSection, uploadFile, getDocs and getRejectedDocs
        // all stop at this number.
        docSectionLayout15 = (LinearLayout) view.findViewById(R.id.linear_other_docs_15);
        docImage15 = (ImageView) view.findViewById(R.id.imgOtherDoc15);
        docDeleteButton15 = (ImageView) view.findViewById(R.id.imgOtherDelete15);
        docUploadButton15 = (ImageView) view.findViewById(R.id.imgOtherUpload15);
        docTitleInput15 = (EditText) view.findViewById(R.id.etOtherPhotoUpload15);
        docRemarksText15 = (TextView) view.findViewById(R.id.txtOtherDocRemarks15);
        docImage15.setOnClickListener(this);
        docDeleteButton15.setOnClickListener(this);
        docUploadButton15.setOnClickListener(this);
        // Starts the fab counter at the last section that is on screen from the layout, so the
        // first press reveals section 4. getDocs may raise it later, and its floor keeps it at 3
        // or more.
        lastShownSection = 3;
        // Both floating buttons live in the activity's layout rather than in this view, and are
        // made visible each time the view is built.
        fabSave = (FloatingActionButton) getActivity().findViewById(R.id.fab_save);
        fabSave.setVisibility(View.VISIBLE);
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick runs this fragment's onClick with confirmButton as the view, which
                // takes the branch that opens the confirmation sheet.
                confirmButton.performClick();
            }
        });
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increment first, then reveal: from 3 the first press shows section 4. Past 15
                // the counter keeps growing, but showSection ignores those numbers, so extra
                // presses only scroll.
                lastShownSection++;
                // Scrolling happens before the section appears, so the jump goes to the bottom of
                // the content as it stood before the new section was added.
                scrollView.fullScroll(View.FOCUS_DOWN);
                showSection(lastShownSection);
            }
        });
        stepTwoLabel = (TextView) getActivity().findViewById(R.id.txtStep2);
        stepThreeLabel = (TextView) getActivity().findViewById(R.id.txtStep3);
        stepOneLabel = (TextView) getActivity().findViewById(R.id.txtStep1);
        // Marks step two with a green circle background; step one and step three labels are looked
        // up here but left unchanged.
        stepTwoLabel.setBackgroundResource(R.drawable.bg_circle_green);
        // Uses the fragment as listener, so a tap reaches onClick with this id and opens the
        // bottom sheet.
        confirmButton = (Button) view.findViewById(R.id.btn_confirm_registration);
        confirmButton.setOnClickListener(this);
        // With no arguments neither loader runs and sections 1 to 3 stay empty for new entries.
        if (bundle != null) {
            // Status "2" switches to correcting rejected documents: the fab and sections 1 to 3
            // are hidden, so only the sections getRejectedDocs reveals are shown. The return means
            // getDocs is not called in this mode.
            if (!TextUtils.isEmpty(bundle.getString("resStatusID")) && bundle.getString("resStatusID").equals("2")) {
                fab.setVisibility(View.GONE);
                docSectionLayout1.setVisibility(View.GONE);
                docSectionLayout2.setVisibility(View.GONE);
                docSectionLayout3.setVisibility(View.GONE);
                getRejectedDocs();
                return;
            }
            // An app id in the arguments starts the load of saved documents. The id actually sent
            // comes from the session; this argument only decides whether to load.
            if (!TextUtils.isEmpty(bundle.getString("app_id"))) {
                // A fresh empty list; getDocs replaces it when the response carries records.
                documentItems = new ArrayList<>();
                getDocs();
            }
        }
    }

    /**
     * Any visible snackbar is dismissed and a new long one is shown on rootLayout. Every exception
     * in here is swallowed, so callers, network callbacks included, never fail because of a
     * message.
     */
    private void showSnackbar(String message) {
        try {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {}
    }

    /**
     * Two-step dialog: first a warning with Cancel and a confirm button; confirm turns the same
     * dialog into a success notice, and its OK resets the section that the given delete icon
     * belongs to. docName only appears in the notice text, and every caller in onClick passes
     * "document".
     */
    private void confirmationDialog(String docName, ImageView deleteButton) {
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(context.getString(R.string.are_you_sure));
            dialog.setContentText(context.getString(R.string.will_not_recover));
            // Not cancelable, so the back key and an outside tap do nothing; only its buttons
            // close it.
            dialog.setCancelable(false);
            dialog.setConfirmText(context.getString(R.string.yes_delete_it));
            dialog.setCancelText("Cancel");
            // Shown before the cancel button is switched on and before the confirm listener is
            // attached; the listener is still in place when the user can first press.
            dialog.show();
            // No cancel listener is set here, so Cancel closes the warning and leaves every
            // section, URL and icon as it was.
            dialog.showCancelButton(true);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Setting a new confirm listener on the same dialog means the second press of
                    // that button runs the reset below instead of this block again.
                    sweetAlertDialog.setTitleText(context.getString(R.string.deleted_item))
                            .setContentText(docName + " " + context.getString(R.string.item_has_delete))
                            .setConfirmText(context.getString(R.string.title_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog successDialog) {
                            // This only resets state kept in this fragment: the URL is
                            // emptied and the button turns red again. No request is sent from
                            // here.
                            if (deleteButton.getId() == R.id.imgOtherDelete1) {
                                // The section is found by comparing the view id with each delete
                                // icon's id, so the argument must be one of the fifteen delete
                                // icons; any other view resets nothing but still closes the
                                // dialog.
                                documentUrl1 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton1.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton1.setImageResource(R.drawable.ic_action_file_upload_red);
                                // The hidden delete icon and the red upload icon return the
                                // section to its empty look; the title field keeps its text and
                                // the documentTitle field is not touched.
                                docDeleteButton1.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete2) {
                                // Section 2 reset: the same three changes, on documentUrl2 and the
                                // section 2 icons.
                                documentUrl2 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton2.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton2.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton2.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete3) {
                                documentUrl3 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton3.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton3.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton3.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete4) {
                                // Section 4 reset; the section's layout stays visible, so the
                                // emptied section remains on screen for a new upload.
                                documentUrl4 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton4.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton4.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton4.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete5) {
                                documentUrl5 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton5.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton5.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton5.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete6) {
                                documentUrl6 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton6.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton6.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton6.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete7) {
                                documentUrl7 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton7.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton7.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton7.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete8) {
                                // Section 8 reset, following the same pattern as the sections
                                // above.
                                documentUrl8 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton8.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton8.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton8.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete9) {
                                documentUrl9 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton9.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton9.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton9.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete10) {
                                documentUrl10 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton10.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton10.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton10.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton10.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete11) {
                                documentUrl11 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton11.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton11.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton11.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton11.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete12) {
                                documentUrl12 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton12.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton12.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton12.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton12.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete13) {
                                documentUrl13 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton13.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton13.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton13.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton13.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete14) {
                                documentUrl14 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton14.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton14.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton14.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton14.setVisibility(View.GONE);
                            } else if (deleteButton.getId() == R.id.imgOtherDelete15) {
                                // Section 15, the last id compared; a delete icon outside this
                                // list falls through to the closing steps below.
                                documentUrl15 = "";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton15.setBackground(getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton15.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                docUploadButton15.setImageResource(R.drawable.ic_action_file_upload_red);
                                docDeleteButton15.setVisibility(View.GONE);
                            }
                            // Both closing calls run whichever branch matched, so the success
                            // notice closes after every OK press.
                            dialog.dismissWithAnimation();
                            dialog.cancel();
                        }
                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    // Hides Cancel on the success notice so OK is the only way to close it.
                    sweetAlertDialog.showCancelButton(false);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Opens a dialog titled with the given text and loads the image at the URL with Glide, with a
     * spinner until the load ends. Both values come from the section fields and can be null or
     * empty when nothing was uploaded or loaded for that section.
     */
    private void showImageDialog(String title, String imageUrl) {
        // A preview still open is closed first, so only one exists at a time and the field always
        // refers to the one on screen.
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
        }
        try {
            imageDialog = new Dialog(context);
            imageDialog.setTitle(title);
            // The layout provides imgViewDisplay, imgBtnClose and pb_load_image; if one lookup
            // gives null, the catch below ends the method without showing a dialog.
            imageDialog.setContentView(R.layout.layout_dialog_full_screen_image);
            // Back and outside taps are ignored; the close button is the only way to dismiss the
            // preview.
            imageDialog.setCancelable(false);
            ImageView imageView = (ImageView) imageDialog.findViewById(R.id.imgViewDisplay);
            imageDialog.findViewById(R.id.imgBtnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageDialog.dismiss();
                }
            });
            ProgressBar progressBar = (ProgressBar) imageDialog.findViewById(R.id.pb_load_image);
            // Made visible before the request starts; the listener hides it when the image arrives
            // or a non-host error occurs.
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(context).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on and put the image into the view; returning
                    // true would leave the view unchanged.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // When the host cannot be resolved, the progress bar stays visible. Other load
                    // errors hide it.
                    if (e instanceof UnknownHostException) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false leaves Glide's own failure handling for the target in place.
                    return false;
                }
            }).into(imageView);
            // Shown after the load is queued; Glide delivers the image into the view once it
            // arrives.
            imageDialog.show();
        } catch (Exception e) {}
    }

    // lets the user take a photo or pick one from the gallery
    private void chooseCamera() {
        try {
            // A new dialog on each call; this field then refers to it, so its row listeners close
            // the chooser that was actually tapped.
            captureDialog = new Dialog(context);
            captureDialog.setTitle(getResources().getString(R.string.title_capture_image));
            captureDialog.setContentView(R.layout.layout_dialog_capture_image);
            captureDialog.setCancelable(false);
            TextView takePhoto = (TextView) captureDialog.findViewById(R.id.tv_take_photo);
            TextView choosePhoto = (TextView) captureDialog.findViewById(R.id.tv_choose_photo);
            TextView cancel = (TextView) captureDialog.findViewById(R.id.tv_cancel);
            // Take photo: closes the chooser, then starts the camera with a file in the app's
            // pictures folder as output, so the full image is written there rather than returned
            // in the result.
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (captureDialog != null && captureDialog.isShowing()) {
                        captureDialog.dismiss();
                    }
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // resolveActivity returns null when no app can capture an image; then nothing
                    // starts and no message is shown.
                    if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                        try {
                            // createImageFile also stores currentPhotoPath, which
                            // onSaveInstanceState keeps so the file can be found again after
                            // recreation.
                            cameraFile = createImageFile();
                        } catch (IOException e) {}
                        if (cameraFile != null) {
                            // FileProvider turns the file into a content URI that the camera app
                            // may write to; getUriForFile needs a provider declared with exactly
                            // this authority.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(context, "com.galnofen.uratomdocumentmanagement.provider", cameraFile));
                            // Request code 1001 is the value onActivityResult checks to treat a
                            // result as a camera capture.
                            startActivityForResult(takePictureIntent, 1001);
                        }
                    }
                }
            });
            choosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (captureDialog != null && captureDialog.isShowing()) {
                        captureDialog.dismiss();
                    }
                    // Request code 1002 marks a gallery pick; the picker returns the chosen image
                    // as a content URI in the result data.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002);
                }
            });
            // Cancel only closes the chooser; pendingUploadSection keeps the value set when the
            // upload icon was pressed.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (captureDialog != null && captureDialog.isShowing()) {
                        captureDialog.dismiss();
                    }
                }
            });
            // Shown last, after all three rows have listeners; any exception while building it is
            // swallowed and no chooser appears.
            captureDialog.show();
        } catch (Exception e) {}
    }

    /**
     * Sends the file in documentPart for the section in pendingUploadSection, together with the
     * action, the session's app id, the section number and the trimmed title as text parts. Each
     * of the fifteen branches builds the same request and a callback that touches only its own
     * section's icons and URL field.
     */
    private void uploadFile() {
        try {
            // Opened before the section is checked, so it is on screen while the request is built
            // and sent.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage(getResources().getString(R.string.loading_message));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {}
        // Every branch assigns both; the last branch returns when no section matches, so both are
        // set whenever the enqueue at the end is reached.
        Call<OtherDocResponse> call;
        Callback<OtherDocResponse> callback;
        // Section 1: the title is read once to store it for the preview, then again for the
        // request part.
        if (pendingUploadSection == 1) {
            // Stored before the result is known, so the preview title changes even when the server
            // refuses the upload.
            documentTitle1 = docTitleInput1.getText().toString().trim();
            // Five parts go out: action, app id, document number as decimal text, title and the
            // file. Section 1 with the title Passport sends "app_other_doc", the app id, "1",
            // "Passport" and the doc_file part.
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "1");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput1.getText().toString().trim());
            // Only creates the call; nothing is sent until enqueue at the end of the method.
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    // A non-2xx response skips both status branches and falls to the generic
                    // message at the end.
                    if (response.isSuccessful()) {
                        // Only status 1 turns the section green; every other value is handled as a
                        // refusal by the reset below.
                        if (response.body().getStatus() == 1) {
                            docDeleteButton1.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton1.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton1.setImageResource(R.drawable.ic_action_done_white);
                            // The preview URL now comes from the response, replacing any value
                            // getDocs had built for this section.
                            documentUrl1 = response.body().getOtherDoc();
                            // Concatenating with an empty string turns the message into text; a
                            // null message would appear as the word null.
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any status other than 1 puts the section back to empty: URL cleared,
                        // delete hidden, upload icon visible on a red circle with the red upload
                        // image.
                        documentUrl1 = "";
                        docDeleteButton1.setVisibility(View.GONE);
                        docUploadButton1.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton1.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton1.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    // Reached only for a non-2xx response; the section keeps its previous state.
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 2) {
            // Section 2: same request with document number "2"; its callback touches only
            // docDeleteButton2, docUploadButton2 and documentUrl2.
            documentTitle2 = docTitleInput2.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "2");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput2.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton2.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton2.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton2.setImageResource(R.drawable.ic_action_done_white);
                            // Section 2's preview URL from the response; a later delete or refusal
                            // empties it again.
                            documentUrl2 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl2 = "";
                        docDeleteButton2.setVisibility(View.GONE);
                        docUploadButton2.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton2.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton2.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 3) {
            // Section 3: document number "3"; the callback works on docDeleteButton3,
            // docUploadButton3 and documentUrl3.
            documentTitle3 = docTitleInput3.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "3");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput3.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton3.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton3.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton3.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl3 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl3 = "";
                        docDeleteButton3.setVisibility(View.GONE);
                        docUploadButton3.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton3.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton3.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 4) {
            // Section 4: document number "4"; reachable only once section 4 is visible, through
            // the fab, getDocs or getRejectedDocs.
            documentTitle4 = docTitleInput4.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "4");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput4.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton4.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton4.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton4.setImageResource(R.drawable.ic_action_done_white);
                            // Section 4's preview URL from the response, which the image tap then
                            // loads.
                            documentUrl4 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl4 = "";
                        docDeleteButton4.setVisibility(View.GONE);
                        docUploadButton4.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton4.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton4.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 5) {
            // Section 5: document number "5"; the callback updates docDeleteButton5,
            // docUploadButton5 and documentUrl5.
            documentTitle5 = docTitleInput5.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "5");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput5.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton5.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton5.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton5.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl5 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl5 = "";
                        docDeleteButton5.setVisibility(View.GONE);
                        docUploadButton5.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton5.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton5.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 6) {
            // Section 6: document number "6", title from docTitleInput6, callback bound to the
            // section 6 views.
            documentTitle6 = docTitleInput6.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "6");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput6.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton6.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton6.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton6.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl6 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl6 = "";
                        docDeleteButton6.setVisibility(View.GONE);
                        docUploadButton6.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton6.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton6.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 7) {
            // Section 7: document number "7"; documentTitle7 is stored for the preview before the
            // request goes out.
            documentTitle7 = docTitleInput7.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "7");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput7.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton7.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton7.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton7.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl7 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl7 = "";
                        docDeleteButton7.setVisibility(View.GONE);
                        docUploadButton7.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton7.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton7.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 8) {
            // Section 8: document number "8"; the callback touches only the section 8 icons and
            // documentUrl8.
            documentTitle8 = docTitleInput8.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "8");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput8.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton8.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton8.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton8.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl8 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl8 = "";
                        docDeleteButton8.setVisibility(View.GONE);
                        docUploadButton8.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton8.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton8.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 9) {
            // Section 9: document number "9"; same parts and same success and refusal handling as
            // section 1.
            documentTitle9 = docTitleInput9.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "9");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput9.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton9.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton9.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton9.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl9 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl9 = "";
                        docDeleteButton9.setVisibility(View.GONE);
                        docUploadButton9.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton9.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton9.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 10) {
            // Section 10: the number is sent as the two-character text "10".
            documentTitle10 = docTitleInput10.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "10");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput10.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton10.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton10.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton10.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl10 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl10 = "";
                        docDeleteButton10.setVisibility(View.GONE);
                        docUploadButton10.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton10.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton10.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 11) {
            // Section 11: document number "11", title from docTitleInput11, callback bound to
            // section 11.
            documentTitle11 = docTitleInput11.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "11");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput11.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton11.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton11.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton11.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl11 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl11 = "";
                        docDeleteButton11.setVisibility(View.GONE);
                        docUploadButton11.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton11.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton11.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 12) {
            // Section 12: document number "12"; the callback updates docDeleteButton12,
            // docUploadButton12 and documentUrl12.
            documentTitle12 = docTitleInput12.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "12");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput12.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton12.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton12.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton12.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl12 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl12 = "";
                        docDeleteButton12.setVisibility(View.GONE);
                        docUploadButton12.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton12.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton12.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 13) {
            // Section 13: document number "13"; documentTitle13 is stored before the request.
            documentTitle13 = docTitleInput13.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "13");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput13.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton13.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton13.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton13.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl13 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl13 = "";
                        docDeleteButton13.setVisibility(View.GONE);
                        docUploadButton13.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton13.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton13.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else if (pendingUploadSection == 14) {
            // Section 14: document number "14"; same handling as the sections above.
            documentTitle14 = docTitleInput14.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "14");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput14.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton14.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton14.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton14.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton14.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl14 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl14 = "";
                        docDeleteButton14.setVisibility(View.GONE);
                        docUploadButton14.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton14.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton14.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton14.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        } else {
            // Zero, the value before any upload icon is pressed, and numbers above 15 send
            // nothing.
            if (pendingUploadSection != 15) {
                return;
            }
            // Section 15, the last one: document number "15" and a callback bound to the section
            // 15 views.
            documentTitle15 = docTitleInput15.getText().toString().trim();
            RequestBody action = RequestBody.create(MediaType.parse("text/plain"), "app_other_doc");
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getAppId()));
            RequestBody docNo = RequestBody.create(MediaType.parse("text/plain"), "15");
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), docTitleInput15.getText().toString().trim());
            call = apiService.updateOtherDocs(action, appId, docNo, title, documentPart);
            callback = new Callback<OtherDocResponse>() {
                @Override
                public void onFailure(Call<OtherDocResponse> call, Throwable t) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<OtherDocResponse> call, Response<OtherDocResponse> response) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {}
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            docDeleteButton15.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                docUploadButton15.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            } else {
                                docUploadButton15.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_green_photo_upload));
                            }
                            docUploadButton15.setImageResource(R.drawable.ic_action_done_white);
                            documentUrl15 = response.body().getOtherDoc();
                            Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        documentUrl15 = "";
                        docDeleteButton15.setVisibility(View.GONE);
                        docUploadButton15.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            docUploadButton15.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        } else {
                            docUploadButton15.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                        }
                        docUploadButton15.setImageResource(R.drawable.ic_action_file_upload_red);
                        return;
                    }
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            };
        }
        // Sends the request in the background; Retrofit on Android delivers the callbacks on the
        // main thread, so they can change views directly.
        call.enqueue(callback);
    }

    /**
     * The name starts with PNG_, then the current time as yyyyMMdd_HHmmss, then an underscore;
     * createTempFile adds random digits before ".png", so two captures in the same second still
     * get different files.
     */
    private File createImageFile() throws IOException {
        // getExternalFilesDir can return null when external storage is unavailable, and
        // createTempFile then falls back to the system temporary folder.
        File image = File.createTempFile("PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                ".png", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Recorded so onSaveInstanceState can keep the path across recreation of the activity.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Loads the documents flagged for correction and reveals only the sections whose entry has
     * status "2", filling remarks and title and resetting the upload icon so the user uploads a
     * new file. initViews calls it instead of getDocs when the arguments carry status "2".
     */
    private void getRejectedDocs() {
        try {
            // The same non-cancelable progress dialog as the other requests; one of the two
            // callbacks closes it.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage(getResources().getString(R.string.loading_message));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {}
        // Sends the action "get_rejected_doc" with the session's app id as text.
        apiService.getRejectedDocuments("get_rejected_doc", String.valueOf(session.getAppId())).enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {}
                showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
            }

            @Override
            public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {}
                // A non-2xx status shows the generic message; a successful response changes only
                // the sections that match an entry.
                if (response.isSuccessful()) {
                    // The size check is made on getAppDoc, while the loop walks getOtherDoc.
                    if (response.body().getAppDoc() != null && response.body().getAppDoc().size() > 0) {
                        // Walked in server order; a later entry for the same section overwrites
                        // remarks and title set by an earlier one.
                        rejectedDocs = response.body().getOtherDoc();
                        for (DocumentListResponse.OtherDocument document : rejectedDocs) {
                            // Set in every branch that does not continue, and used after the chain
                            // to give the matched section's upload icon its red image.
                            ImageView uploadButton;
                            // Match rule: status "2" and an order equal to the section number as
                            // text, "1" to "15". Status "2" with order "4" fills section 4; status
                            // "1" with order "4" matches no branch and is skipped.
                            if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("1")) {
                                // Sections 1 to 3 were hidden by initViews in this mode, so each
                                // is made visible here only when it holds a rejected document.
                                docSectionLayout1.setVisibility(View.VISIBLE);
                                // The remarks line stays hidden unless there is text to show.
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText1.setVisibility(View.VISIBLE);
                                    docRemarksText1.setText(document.getDocRemarks());
                                }
                                // An empty name keeps whatever the title field already holds.
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput1.setText(document.getDocName());
                                }
                                // With the URL cleared, the preview has nothing to load until a
                                // new upload sets it.
                                documentUrl1 = "";
                                docDeleteButton1.setVisibility(View.GONE);
                                docUploadButton1.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton1.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton1;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("2")) {
                                // Order "2" fills section 2 with the same steps.
                                docSectionLayout2.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText2.setVisibility(View.VISIBLE);
                                    docRemarksText2.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput2.setText(document.getDocName());
                                }
                                documentUrl2 = "";
                                docDeleteButton2.setVisibility(View.GONE);
                                docUploadButton2.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton2.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton2;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("3")) {
                                // Order "3" fills section 3, the last of those hidden by initViews
                                // in this mode.
                                docSectionLayout3.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText3.setVisibility(View.VISIBLE);
                                    docRemarksText3.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput3.setText(document.getDocName());
                                }
                                documentUrl3 = "";
                                docDeleteButton3.setVisibility(View.GONE);
                                docUploadButton3.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton3.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton3;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("4")) {
                                // From section 4 on, revealing the layout here is the only way the
                                // section appears, since the fab is hidden in this mode.
                                docSectionLayout4.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText4.setVisibility(View.VISIBLE);
                                    docRemarksText4.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput4.setText(document.getDocName());
                                }
                                documentUrl4 = "";
                                docDeleteButton4.setVisibility(View.GONE);
                                docUploadButton4.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton4.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton4;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("5")) {
                                // Order "5" fills section 5.
                                docSectionLayout5.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText5.setVisibility(View.VISIBLE);
                                    docRemarksText5.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput5.setText(document.getDocName());
                                }
                                documentUrl5 = "";
                                docDeleteButton5.setVisibility(View.GONE);
                                docUploadButton5.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton5.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton5;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("6")) {
                                docSectionLayout6.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText6.setVisibility(View.VISIBLE);
                                    docRemarksText6.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput6.setText(document.getDocName());
                                }
                                documentUrl6 = "";
                                docDeleteButton6.setVisibility(View.GONE);
                                docUploadButton6.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton6.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton6;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("7")) {
                                docSectionLayout7.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText7.setVisibility(View.VISIBLE);
                                    docRemarksText7.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput7.setText(document.getDocName());
                                }
                                documentUrl7 = "";
                                docDeleteButton7.setVisibility(View.GONE);
                                docUploadButton7.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton7.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton7;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("8")) {
                                // Order "8" fills section 8; remarks and title follow the same
                                // empty checks as above.
                                docSectionLayout8.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText8.setVisibility(View.VISIBLE);
                                    docRemarksText8.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput8.setText(document.getDocName());
                                }
                                documentUrl8 = "";
                                docDeleteButton8.setVisibility(View.GONE);
                                docUploadButton8.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton8.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton8;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("9")) {
                                docSectionLayout9.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText9.setVisibility(View.VISIBLE);
                                    docRemarksText9.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput9.setText(document.getDocName());
                                }
                                documentUrl9 = "";
                                docDeleteButton9.setVisibility(View.GONE);
                                docUploadButton9.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton9.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton9;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("10")) {
                                docSectionLayout10.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText10.setVisibility(View.VISIBLE);
                                    docRemarksText10.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput10.setText(document.getDocName());
                                }
                                documentUrl10 = "";
                                docDeleteButton10.setVisibility(View.GONE);
                                docUploadButton10.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton10.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton10;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("11")) {
                                docSectionLayout11.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText11.setVisibility(View.VISIBLE);
                                    docRemarksText11.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput11.setText(document.getDocName());
                                }
                                documentUrl11 = "";
                                docDeleteButton11.setVisibility(View.GONE);
                                docUploadButton11.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton11.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton11;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("12")) {
                                docSectionLayout12.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText12.setVisibility(View.VISIBLE);
                                    docRemarksText12.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput12.setText(document.getDocName());
                                }
                                documentUrl12 = "";
                                docDeleteButton12.setVisibility(View.GONE);
                                docUploadButton12.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton12.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton12;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("13")) {
                                docSectionLayout13.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText13.setVisibility(View.VISIBLE);
                                    docRemarksText13.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput13.setText(document.getDocName());
                                }
                                documentUrl13 = "";
                                docDeleteButton13.setVisibility(View.GONE);
                                docUploadButton13.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton13.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton13;
                            } else if (!TextUtils.isEmpty(document.getDocStatus()) && document.getDocStatus().equals("2") && !TextUtils.isEmpty(document.getOrder())
                                    && document.getOrder().equals("14")) {
                                // Order "14" fills section 14.
                                docSectionLayout14.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText14.setVisibility(View.VISIBLE);
                                    docRemarksText14.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput14.setText(document.getDocName());
                                }
                                documentUrl14 = "";
                                docDeleteButton14.setVisibility(View.GONE);
                                docUploadButton14.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton14.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton14.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton14;
                            } else {
                                // Anything else, including status "2" with an order outside 1 to
                                // 15 or an empty order, is skipped without touching any view.
                                if (TextUtils.isEmpty(document.getDocStatus()) || !document.getDocStatus().equals("2") || TextUtils.isEmpty(document.getOrder())
                                        || !document.getOrder().equals("15")) {
                                    continue;
                                }
                                docSectionLayout15.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(document.getDocRemarks())) {
                                    docRemarksText15.setVisibility(View.VISIBLE);
                                    docRemarksText15.setText(document.getDocRemarks());
                                }
                                if (!TextUtils.isEmpty(document.getDocName())) {
                                    docTitleInput15.setText(document.getDocName());
                                }
                                documentUrl15 = "";
                                docDeleteButton15.setVisibility(View.GONE);
                                docUploadButton15.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    docUploadButton15.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                } else {
                                    docUploadButton15.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_circle_red));
                                }
                                uploadButton = docUploadButton15;
                            }
                            // Shared last step for the matched section: the red upload image on
                            // the red circle marks it as needing a new file.
                            uploadButton.setImageResource(R.drawable.ic_action_file_upload_red);
                        }
                    }
                } else {
                    // Only an error status reaches this message; a successful response with an
                    // empty app document list shows nothing.
                    showSnackbar(context.getResources().getString(R.string.something_went_wrong_try_again));
                }
            }
        });
    }

    // halves the resolution while both sides stay at least 100 px, then writes it as PNG to the app's pictures folder
    public File compressImage(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int scale = 1;
            // First pass reads only the image size into outWidth and outHeight, without decoding
            // pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 7;
            // The file is opened twice, once for the size and once for the pixels, since the first
            // stream has already been read.
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            // Doubles scale while one more halving keeps both sides at 100 or more. With bounds of
            // 800 by 600 the test passes at scale 1 (400 and 300) and at 2 (200 and 150), then
            // fails at 4 (100 and 75), so scale ends at 4.
            while (options.outWidth / scale / 2 >= 100 && options.outHeight / scale / 2 >= 100) {
                scale *= 2;
            }
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            // inSampleSize 4 makes the decoder keep about one pixel in four along each side, so
            // 800 by 600 becomes roughly 200 by 150.
            scaledOptions.inSampleSize = scale;
            FileInputStream imageStream = new FileInputStream(file);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(imageStream, null, scaledOptions);
            imageStream.close();
            // The smaller image goes to a file of the same name in the app's own pictures folder.
            // With camera images that is the capture itself; a gallery file is left as it is.
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getName());
            // createNewFile returns false when the file already exists, which is not checked; the
            // output stream below truncates the file either way.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 is ignored; the size drops only through the
            // lower resolution.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a content URI into a file path by reading its "_data" column through the activity's
     * managedQuery, which ties the cursor's life to the activity. Returns null when the query
     * gives no cursor.
     */
    public String getRealPathFromUri(Uri uri) {
        String[] projection = {"_data"};
        Cursor cursor = ((Activity) context).managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws when the provider has no "_data" column, and the caller
            // catches it.
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            // For an empty cursor moveToFirst finds no row and getString throws, which the
            // caller's catch turns into a toast.
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the image is already in cameraFile, written through EXTRA_OUTPUT, so the
        // result data is not read.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            try {
                // Compression starts above 2048 KiB. Integer division rounds down, so 2,098,175
                // bytes gives 2048 and is sent unchanged, while 2,098,176 bytes gives 2049 and is
                // shrunk.
                if (cameraFile.length() / 1024L > 2048L) {
                    cameraFile = compressImage(cameraFile);
                }
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), cameraFile);
                // doc_file is the form field name, and the file's own name is sent as the part's
                // filename.
                documentPart = MultipartBody.Part.createFormData("doc_file", cameraFile.getName(), requestFile);
                fileNameBody = RequestBody.create(MediaType.parse("text/plain"), cameraFile.getName());
                // uploadFile reads pendingUploadSection, so the file goes to the section whose
                // upload icon started the capture.
                uploadFile();
                return;
            } catch (Exception e) {
                // Any exception, a null file included, ends here with a toast and nothing is sent.
                Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Gallery result: the picked URI is resolved to a file path, shrunk when large, and sent
        // the same way as a capture.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            try {
                Uri imageUri;
                // Without a data URI, the "data" extra is read and cast to Uri; a different type
                // there makes the cast throw into the catch below.
                if (data.getData() == null) {
                    imageUri = (Uri) data.getExtras().get("data");
                } else {
                    imageUri = data.getData();
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                }
                // The file is built from the resolved path. A null path makes the File constructor
                // throw, which is caught below with a toast.
                pickedFile = new File(getRealPathFromUri(imageUri));
                // Same 2048 KiB threshold as the camera path.
                if (pickedFile.length() / 1024L > 2048L) {
                    pickedFile = compressImage(pickedFile);
                }
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), pickedFile);
                documentPart = MultipartBody.Part.createFormData("doc_file", pickedFile.getName(), requestFile);
                fileNameBody = RequestBody.create(MediaType.parse("text/plain"), pickedFile.getName());
                // Same upload step as the camera path; the section again comes from
                // pendingUploadSection.
                uploadFile();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for every view the fragment registers, the two bottom-sheet buttons
        // included, told apart by id. The confirm button takes the outer else; every other id goes
        // through the switch.
        int id = v.getId();
        if (id != R.id.btn_confirm_registration) {
            switch (id) {
                case R.id.btnCancelRegistration:
                    // Cancel closes the sheet if it is open; when it is not, the break below ends
                    // the method with nothing done.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                        return;
                    }
                    break;
                case R.id.btnConfirmRegister: {
                    // Confirm closes the sheet and leaves this screen; no request is sent from
                    // here.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    Intent intent;
                    int flags;
                    // With an app id in the arguments the user goes to the application list, with
                    // status and title passed on as extras.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("app_id"))) {
                        // No navigation when there is no context or the activity is already
                        // finishing; the break ends the method.
                        if (context == null || ((Activity) context).isFinishing()) {
                            break;
                        }
                        intent = new Intent(context, Activity_App_List.class);
                        intent.putExtra("app_status", bundle.getString("resStatusID"));
                        intent.putExtra("app_title", bundle.getString("AppTitle"));
                        // CLEAR_TOP brings an existing list activity to the front and removes the
                        // activities above it in the task.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    } else {
                        intent = new Intent(context, Activity_Home.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack before home starts, so
                        // back does not return to this screen.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                    }
                    intent.setFlags(flags);
                    startActivity(intent);
                    return;
                }
                // Delete icons open the confirmation dialog; the name passed only appears in its
                // success text.
                case R.id.imgOtherDelete1:
                    confirmationDialog("document", docDeleteButton1);
                    return;
                case R.id.imgOtherDelete2:
                    confirmationDialog("document", docDeleteButton2);
                    return;
                case R.id.imgOtherDelete3:
                    confirmationDialog("document", docDeleteButton3);
                    return;
                case R.id.imgOtherDelete4:
                    confirmationDialog("document", docDeleteButton4);
                    return;
                case R.id.imgOtherDelete5:
                    confirmationDialog("document", docDeleteButton5);
                    return;
                case R.id.imgOtherDelete6:
                    confirmationDialog("document", docDeleteButton6);
                    return;
                case R.id.imgOtherDelete7:
                    confirmationDialog("document", docDeleteButton7);
                    return;
                case R.id.imgOtherDelete8:
                    confirmationDialog("document", docDeleteButton8);
                    return;
                case R.id.imgOtherDelete9:
                    confirmationDialog("document", docDeleteButton9);
                    return;
                case R.id.imgOtherDelete10:
                    confirmationDialog("document", docDeleteButton10);
                    return;
                case R.id.imgOtherDelete11:
                    confirmationDialog("document", docDeleteButton11);
                    return;
                case R.id.imgOtherDelete12:
                    confirmationDialog("document", docDeleteButton12);
                    return;
                case R.id.imgOtherDelete13:
                    confirmationDialog("document", docDeleteButton13);
                    return;
                case R.id.imgOtherDelete14:
                    confirmationDialog("document", docDeleteButton14);
                    return;
                case R.id.imgOtherDelete15:
                    confirmationDialog("document", docDeleteButton15);
                    return;
                // Document images open the preview with the section's stored title and URL, either
                // of which may be null or empty.
                case R.id.imgOtherDoc1:
                    showImageDialog(documentTitle1, documentUrl1);
                    return;
                case R.id.imgOtherDoc2:
                    showImageDialog(documentTitle2, documentUrl2);
                    return;
                case R.id.imgOtherDoc3:
                    showImageDialog(documentTitle3, documentUrl3);
                    return;
                case R.id.imgOtherDoc4:
                    showImageDialog(documentTitle4, documentUrl4);
                    return;
                case R.id.imgOtherDoc5:
                    showImageDialog(documentTitle5, documentUrl5);
                    return;
                case R.id.imgOtherDoc6:
                    showImageDialog(documentTitle6, documentUrl6);
                    return;
                case R.id.imgOtherDoc7:
                    showImageDialog(documentTitle7, documentUrl7);
                    return;
                case R.id.imgOtherDoc8:
                    showImageDialog(documentTitle8, documentUrl8);
                    return;
                case R.id.imgOtherDoc9:
                    showImageDialog(documentTitle9, documentUrl9);
                    return;
                case R.id.imgOtherDoc10:
                    showImageDialog(documentTitle10, documentUrl10);
                    return;
                case R.id.imgOtherDoc11:
                    showImageDialog(documentTitle11, documentUrl11);
                    return;
                case R.id.imgOtherDoc12:
                    showImageDialog(documentTitle12, documentUrl12);
                    return;
                case R.id.imgOtherDoc13:
                    showImageDialog(documentTitle13, documentUrl13);
                    return;
                case R.id.imgOtherDoc14:
                    showImageDialog(documentTitle14, documentUrl14);
                    return;
                case R.id.imgOtherDoc15:
                    showImageDialog(documentTitle15, documentUrl15);
                    return;
                // pendingUploadSection is set before the title check, so a press with an empty
                // title still changes which section a later result goes to.
                case R.id.imgOtherUpload1:
                    pendingUploadSection = 1;
                    // Trimmed before the check, so a title of spaces alone counts as empty.
                    if (TextUtils.isEmpty(docTitleInput1.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    // The source chooser opens only after a non-empty title.
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload2:
                    pendingUploadSection = 2;
                    if (TextUtils.isEmpty(docTitleInput2.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload3:
                    pendingUploadSection = 3;
                    if (TextUtils.isEmpty(docTitleInput3.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload4:
                    pendingUploadSection = 4;
                    if (TextUtils.isEmpty(docTitleInput4.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload5:
                    pendingUploadSection = 5;
                    if (TextUtils.isEmpty(docTitleInput5.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload6:
                    pendingUploadSection = 6;
                    if (TextUtils.isEmpty(docTitleInput6.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload7:
                    pendingUploadSection = 7;
                    if (TextUtils.isEmpty(docTitleInput7.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload8:
                    pendingUploadSection = 8;
                    if (TextUtils.isEmpty(docTitleInput8.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload9:
                    pendingUploadSection = 9;
                    if (TextUtils.isEmpty(docTitleInput9.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload10:
                    pendingUploadSection = 10;
                    if (TextUtils.isEmpty(docTitleInput10.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload11:
                    pendingUploadSection = 11;
                    if (TextUtils.isEmpty(docTitleInput11.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload12:
                    pendingUploadSection = 12;
                    if (TextUtils.isEmpty(docTitleInput12.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload13:
                    pendingUploadSection = 13;
                    if (TextUtils.isEmpty(docTitleInput13.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload14:
                    pendingUploadSection = 14;
                    if (TextUtils.isEmpty(docTitleInput14.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                case R.id.imgOtherUpload15:
                    pendingUploadSection = 15;
                    if (TextUtils.isEmpty(docTitleInput15.getText().toString().trim())) {
                        showSnackbar("Enter valid document title");
                        return;
                    }
                    chooseCamera();
                    return;
                // Any other id is ignored.
                default:
                    return;
            }
        } else {
            try {
                // A new bottom sheet on each press; its two buttons use this same handler and are
                // handled by the cases above.
                confirmDialog = new BottomSheetDialog(getActivity());
                confirmDialog.setContentView(R.layout.bottom_sheet_layout);
                ((TextView) confirmDialog.findViewById(R.id.txtBottomSheetTitle))
                        .setText(getResources().getString(R.string.title_are_you_sure_other_doc));
                sheetConfirmButton = (Button) confirmDialog.findViewById(R.id.btnConfirmRegister);
                sheetCancelButton = (Button) confirmDialog.findViewById(R.id.btnCancelRegistration);
                sheetConfirmButton.setOnClickListener(this);
                sheetCancelButton.setOnClickListener(this);
                // Cancelable, so back and an outside tap also close it.
                confirmDialog.setCancelable(true);
                confirmDialog.show();
            } catch (Exception e) {}
        }
    }

    /**
     * Runs before onCreateView, so bundle is set by the time initViews reads it; on recreation it
     * also restores the capture state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bundle = getArguments();
        }
        // A capture or pick under way when the activity was recreated comes back to its file and
        // section.
        if (savedInstanceState != null) {
            // Rebuilds cameraFile from the saved path so a camera result that arrives after
            // recreation can still be read.
            currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            if (currentPhotoPath != null) {
                cameraFile = new File(currentPhotoPath);
            }
            // getInt gives 0 when the key is absent, the same value as no pending section.
            pendingUploadSection = savedInstanceState.getInt("pendingUploadSection");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment system adds the view to the container itself.
        View view = inflater.inflate(R.layout.fragment_register_step_3, container, false);
        // Runs for each new view, so a rebuilt view is rebound and starts a fresh load.
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written are "mCurrentPhotoPath", "mCapturedImageURI" and
        // "pendingUploadSection". Either of the first two is left out when its value is null.
        if (currentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath", currentPhotoPath);
        }
        if (capturedImageUri != null) {
            outState.putString("mCapturedImageURI", capturedImageUri.toString());
        }
        // Always saved, so the section chosen before the camera opened is still known when the
        // result comes back after recreation.
        outState.putInt("pendingUploadSection", pendingUploadSection);
        // super is called after these keys are added to the same bundle.
        super.onSaveInstanceState(outState);
    }
}
