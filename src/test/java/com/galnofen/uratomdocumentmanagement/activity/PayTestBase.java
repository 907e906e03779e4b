package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.PortalTestBase;
import com.galnofen.uratomdocumentmanagement.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The dealer logged in, a camera app on the device, and the portal calls the payment tests share. */
public abstract class PayTestBase extends PortalTestBase {

    /** A 1x1 PNG, as a camera writes a (very small) photo. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /**
     * Every payment test starts with the dealer logged in and both a camera app and a gallery app
     * available.
     */
    @Before
    public void dealerAndCamera() {
        dealerWithCameraAndGallery();
    }

    /** A new application of dealer 1 (step 1 as the app sends it), then moved to the status by the staff. */
    static String newApp(String name, int status) throws Exception {
        // An empty app_id makes the portal create a new application, and empty city, state, lat
        // and long are accepted at this step.
        String answer = post("ut_app.php?action=app_step1&app_id=&app_type=1&dealer_id=1&discom_id=1&rooftop_capacity=3"
                + "&name=" + name + "&mobile_no=9876543210&email=&address=Main+Road&pincode_id=1&city=&state=&lat=&long=");
        String id = field(answer, "app_id");
        // The status is set from the back office because the dealer's app has no way to move it.
        post("backoffice.php?action=set_status&app_id=" + id + "&status=" + status);
        return id;
    }

    /** The stored application as the back office shows it (its "record"). */
    static String info(String appId) throws Exception {
        String answer = post("backoffice.php?action=app_info&app_id=" + appId);
        // Throws StringIndexOutOfBoundsException if the answer has no "record", because indexOf
        // then returns -1.
        return answer.substring(answer.indexOf("\"record\""));
    }

    /** A value of the portal's answer, quoted or not. */
    static String field(String json, String name) {
        // Takes the first match only, and the value stops at the first quote, comma or closing
        // brace, so {"app_id":"17"} and {"app_id":17,...} both give "17". Returns null when the
        // name is absent.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static String code(String appId) {
        // The code shown in the lists, for example "42" gives "UT00042"; a value that is not a
        // number throws NumberFormatException.
        return String.format("UT%05d", Integer.parseInt(appId));
    }

    /** Picks "Take photo" in the open chooser and answers as the camera does: a small PNG where the app asked. */
    static void takePhoto(Activity activity) throws Exception {
        // The result carries no data because, with EXTRA_OUTPUT set, the app has to read the photo
        // from the file it named.
        shadowOf(activity).receiveResult(openCamera(activity).intent, Activity.RESULT_OK, null);
    }

    /** Picks "Take photo" in the open chooser; the camera writes a small PNG where the app asked. */
    static ShadowActivity.IntentForResult openCamera(Activity activity) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // 1001 is the request code under which the app expects the camera's result.
        assertEquals(1001, asked.requestCode);
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last path segment of the app's output URI is used, placed in the app's external
        // Pictures directory, so the URI is expected to point there.
        File photoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The file is written before the result is delivered, so the app finds the photo as soon
        // as it handles the result.
        try (OutputStream out = new FileOutputStream(photoFile)) {
            out.write(PNG);
        }
        return asked;
    }

    /** Presses the confirm button of the open bottom sheet (bottom_sheet_layout). */
    static void confirmSheet() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Fails loudly if the latest dialog is one already dismissed instead of the open sheet.
        assertEquals(true, sheet.isShowing());
        sheet.findViewById(R.id.btnConfirmRegister).performClick();
    }

    /** Waits for the portal's answer dialog and presses its OK; returns its text. */
    static String answerDialogOk() {
        // Also requires isShowing, because a SweetAlertDialog from an earlier step can remain the
        // latest dialog after it closes.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        String text = texts(alert.getWindow().getDecorView());
        alert.findViewById(R.id.confirm_button).performClick();
        return text;
    }

    /** Every text in the open dialog, once its lists have been laid out. */
    static String dialogTexts(Dialog dialog) {
        // Runs pending main-thread work first so that adapters have posted their rows before the
        // layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        // A 720 px exact width with at most 1280 px of height gives the dialog's lists a real
        // size, so their rows get bound.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return texts(root);
    }

    /** The row of the application in a list, once the list has been laid out tall enough for every row. */
    static View rowOf(RecyclerView list, String appId) {
        // A RecyclerView binds only the rows that fit, so the list is made 100000 px tall to
        // create every row. Returns null if no row shows the application's code.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_app_code)).getText().toString().equals(code(appId))) return row;
        }
        return null;
    }
}
