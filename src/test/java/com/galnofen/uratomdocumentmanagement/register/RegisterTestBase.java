package com.galnofen.uratomdocumentmanagement.register;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.PortalTestBase;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The dealer's hands on the three registration steps, and the device's camera and gallery. */
abstract class RegisterTestBase extends PortalTestBase {

    /**
     * Each registration test starts with a camera app and a gallery app available on the device.
     */
    @Before
    public void dealerWithCamera() {
        dealerWithCameraAndGallery();
    }

    private static RequestBody text(String s) {
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    /** An application made at the portal with its five documents and other document 1, "Sale deed". */
    static int storedApplication(String name) throws Exception {
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        // The empty second argument makes this a new application. The other document below is
        // stored under section number "1".
        int id = api.registerStep1("app_step1", "", 2, 1, 2, "5", name, "9000000000", "c@example.com", "1 Canal Road",
                "3", "Vadodara", "Gujarat", "22.3", "73.1").execute().body().getAppId();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        writeImage(png);
        // The same PNG part is sent for each of the five documents and for the other document.
        MultipartBody.Part file = MultipartBody.Part.createFormData("doc", "doc.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        RequestBody app = text(String.valueOf(id));
        api.uploadPassportPhoto(text("passport_photo"), app, file).execute();
        api.uploadElectricBill(text("electric_bill"), app, text("CN-4455"), file).execute();
        api.uploadAadharFront(text("aadhar_card_front"), app, text("4444 5555 6666"), file).execute();
        api.uploadAadharBack(text("aadhar_card_back"), app, file).execute();
        api.uploadHouseTaxBill(text("house_tax_bill"), app, file).execute();
        api.updateOtherDocs(text("app_other_doc"), app, text("1"), text("Sale deed"), file).execute();
        return id;
    }

    /** The stored application as the back office sees it. */
    static JSONObject appInfo(int appId) throws Exception {
        return new JSONObject(post("backoffice.php?action=app_info&app_id=" + appId)).getJSONObject("record");
    }

    /** The shown dialog holding the view with this id, or null. */
    static Dialog dialogWith(int id) {
        // Searches from the newest shown dialog backwards, skipping closed ones, so the topmost
        // dialog holding the view wins.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Waits for a dialog with the button and presses it. */
    static void press(int button) {
        waitFor(() -> dialogWith(button) != null);
        // The dialog is looked up again after the wait, because the condition has only just become
        // true.
        dialogWith(button).findViewById(button).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** Whether the step mark (txtStep1..3) is green. */
    static boolean green(Activity a, int mark) {
        // Compares the resource the background was created from, since the drawables themselves
        // cannot be compared.
        return shadowOf(a.findViewById(mark).getBackground()).getCreatedFromResId() == R.drawable.bg_circle_green;
    }

    /** The text of the newest snackbar on screen. */
    static String snackbar(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return lastSnack(a.getWindow().getDecorView());
    }

    private static String lastSnack(View v) {
        // Walks the tree depth first, letting later matches replace earlier ones, so the snackbar
        // last in view order is returned; null when none is on screen.
        String found = v.getId() == R.id.snackbar_text ? ((TextView) v).getText().toString() : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String inner = lastSnack(((ViewGroup) v).getChildAt(i));
            if (inner != null) found = inner;
        }
        return found;
    }

    static void pickPinCode(Activity a, String label) {
        AutoCompleteTextView pin = (AutoCompleteTextView) a.findViewById(R.id.txtSearchPinCode);
        pin.setText(label);
        // Calls the listener directly as if the first suggestion had been picked. The label has to
        // be set first, because it is the text the app reads.
        pin.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Step 1 as the dealer fills it; the coordinates are typed (no location service here). */
    static void fillStep1(Activity a, int discomPosition, String name, String pinLabel) {
        ((RadioButton) a.findViewById(R.id.rbRegYes)).setChecked(true);
        ((Spinner) a.findViewById(R.id.spSelectDiscom)).setSelection(discomPosition);
        // Fields are filled in on-screen order; discomPosition is the position in the spinner, not
        // a discom id.
        type(a, R.id.etRoofTopCapacity, "3");
        type(a, R.id.et_Name, name);
        type(a, R.id.et_Mobile, "9876543210");
        type(a, R.id.et_Email, "customer@example.com");
        type(a, R.id.et_Address, "12 Solar Street");
        pickPinCode(a, pinLabel);
        type(a, R.id.et_Latitude, "23.0225");
        type(a, R.id.et_Longitude, "72.5714");
    }

    /** The confirm sheet's Confirm, then OK on the success dialog. */
    static void confirmStep1(Activity a) {
        // The fab opens the confirm sheet; its Confirm saves step 1 and then a success dialog
        // follows.
        a.findViewById(R.id.fab).performClick();
        press(R.id.btnConfirmRegister);
        press(R.id.confirm_button);
    }

    /** Taps the upload button and takes a photo: the camera writes a picture where the app asked. */
    static void photo(Activity a, int uploadButton) throws Exception {
        // An empty Intent is returned because the photo is already in the file the app asked for.
        shadowOf(a).receiveResult(openCamera(a, uploadButton).intent, Activity.RESULT_OK, new Intent());
        uploaded();
    }

    /** Taps the upload button and "Take photo"; the camera, still open, has written its picture where the app asked. */
    static ShadowActivity.IntentForResult openCamera(Activity a, int uploadButton) throws Exception {
        a.findViewById(uploadButton).performClick();
        press(R.id.tv_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written while the camera is still open, so a caller can deliver the
        // result later or to a recreated screen.
        writeImage(new FileOutputStream(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment())));
        return camera;
    }

    /** Waits while the upload's progress dialog is up, as the dealer does. */
    private static void uploaded() {
        // Has to be called right after the upload starts, while the latest dialog is still the
        // upload's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Taps the upload button and picks a picture from the gallery. */
    static void galleryPick(Activity a, int uploadButton) throws Exception {
        // Padding 0 gives a picture of ordinary size.
        galleryPick(a, uploadButton, 0);
    }

    /** The same with a picture of over 2 MB (padded by so many bytes); returns the picture's file. */
    static File galleryPick(Activity a, int uploadButton, int padding) throws Exception {
        a.findViewById(uploadButton).performClick();
        press(R.id.tv_choose_photo);
        File picture = answerGallery(a, padding);
        uploaded();
        return picture;
    }
}
