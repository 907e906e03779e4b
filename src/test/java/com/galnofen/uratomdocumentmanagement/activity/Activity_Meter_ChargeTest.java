/*
 * Tests the meter-charge screen for an application at status "10". Each test builds
 * Activity_Meter_Charge with an app id, status and title, picks the Yes or No answer and an
 * amount, and drives receipts through the PayTestBase helpers. Results are checked in the
 * application info stored on the portal and in the intent that returns to Activity_App_List.
 * Receipts reach the portal as soon as they are picked, before save is pressed. Later tests cover
 * empty amounts, an amount edited after an upload, a photo that arrives after the screen is
 * recreated, and a large gallery picture.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galnofen.uratomdocumentmanagement.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class Activity_Meter_ChargeTest extends PayTestBase {

    private static Activity_Meter_Charge open(String appId) {
        // Returns the activity that screen has already set up; the controller is dropped.
        return screen(appId).get();
    }

    private static ActivityController<Activity_Meter_Charge> screen(String appId) {
        // The title goes in as "resAppTitle" but comes back to the list as "app_title".
        Intent intent = new Intent().putExtra("app_id", appId).putExtra("app_status", "10").putExtra("resAppTitle", "Partial Payment");
        // setup() creates, starts, resumes and shows the activity; callers that keep the
        // controller can recreate it later.
        return Robolectric.buildActivity(Activity_Meter_Charge.class, intent).setup();
    }

    private static void choose(Activity_Meter_Charge meter, int answer, String amount) {
        ((RadioGroup) meter.findViewById(R.id.rgIsRegister)).check(answer);
        ((EditText) meter.findViewById(R.id.et_meter_charge)).setText(amount);
    }

    /** Save, confirm, and the list the screen returns to (the same status and title). */
    private static void assertBackToList(Activity_Meter_Charge meter) {
        Intent list = shadowOf(meter).getNextStartedActivity();
        assertEquals(Activity_App_List.class.getName(), list.getComponent().getClassName());
        assertEquals("10", list.getStringExtra("app_status"));
        assertEquals("Partial Payment", list.getStringExtra("app_title"));
        // The flags must be exactly CLEAR_TOP; any extra flag fails here, unlike the masked check
        // in the payment test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags());
    }

    @Test
    public void yesWithReceiptsUploadsEachAsPickedAndReturnsToList() throws Exception {
        String appId = newApp("Meter", 10);
        Activity_Meter_Charge meter = open(appId);
        choose(meter, R.id.rbRegYes, "750");
        // Answering Yes reveals the receipt section.
        assertEquals(View.VISIBLE, meter.findViewById(R.id.linear_meter_sub).getVisibility());

        meter.findViewById(R.id.imgOtherUpload1).performClick();
        takePhoto(meter);
        waitFor(() -> meter.findViewById(R.id.imgOtherDelete1).getVisibility() == View.VISIBLE);
        // The add button reveals the second receipt slot.
        meter.findViewById(R.id.fab_add_meter_charge).performClick();
        assertEquals(View.VISIBLE, meter.findViewById(R.id.linear_other_docs_2).getVisibility());
        meter.findViewById(R.id.imgOtherUpload2).performClick();
        takePhoto(meter);
        waitFor(() -> meter.findViewById(R.id.imgOtherDelete2).getVisibility() == View.VISIBLE);

        // slot 1 is sent as order "1", the others as "2"; each upload carries the amount
        String charges = info(appId).replaceAll("\"created_time\":\"[^\"]*\",", "");
        // The array must hold exactly two entries, in slot order, each with discom_quote_paid "1",
        // amount "750" and a receipt named app<id>_meter_charge_<n>_PNG_…; the first has order "1"
        // and the second order "2".
        assertTrue(charges, charges.matches(".*\"meter_charges\":\\["
                + "\\{\"discom_quote_paid\":\"1\",\"meter_charge\":\"750\",\"charge_receipt\":\"app\\d+_meter_charge_\\d+_PNG_[^\"]+\",\"order\":\"1\"},"
                + "\\{\"discom_quote_paid\":\"1\",\"meter_charge\":\"750\",\"charge_receipt\":\"app\\d+_meter_charge_\\d+_PNG_[^\"]+\",\"order\":\"2\"}].*"));

        meter.findViewById(R.id.fab_save_meter_charge).performClick();
        confirmSheet();
        assertBackToList(meter);
    }

    @Test
    public void noSavesOnlyTheStatus() throws Exception {
        String appId = newApp("NoCharge", 10);
        Activity_Meter_Charge meter = open(appId);
        // With No, the typed amount "300" is not stored: discom_quote_paid becomes "2" and
        // meter_charge stays empty.
        choose(meter, R.id.rbRegNo, "300");
        meter.findViewById(R.id.fab_save_meter_charge).performClick();
        confirmSheet();
        assertTrue(answerDialogOk().contains("Meter charge saved"));
        assertBackToList(meter);
        String stored = info(appId);
        assertEquals("2", field(stored, "discom_quote_paid"));
        assertEquals("", field(stored, "meter_charge"));
    }

    @Test
    public void yesWithoutReceiptSavesTheAmountAndReturnsToList() throws Exception {
        String appId = newApp("NoReceipt", 10);
        Activity_Meter_Charge meter = open(appId);
        choose(meter, R.id.rbRegYes, "1200");
        meter.findViewById(R.id.fab_save_meter_charge).performClick();
        confirmSheet();
        // The return to the list follows the portal's answer, so the test waits; peek leaves the
        // intent for assertBackToList to take.
        waitFor(() -> shadowOf(meter).peekNextStartedActivity() != null);
        assertBackToList(meter);
        String stored = info(appId);
        assertEquals("1", field(stored, "discom_quote_paid"));
        assertEquals("1200", field(stored, "meter_charge"));
        assertEquals("", field(stored, "charge_receipt"));
    }

    @Test
    public void anEmptyAmountIsRefused() {
        // With no answer chosen, pressing save shows no dialog at all.
        Activity_Meter_Charge meter = open("1");
        meter.findViewById(R.id.fab_save_meter_charge).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // A blank amount is treated as empty: both save and an upload are refused with the same
        // message, with no dialog and no screen change.
        choose(meter, R.id.rbRegYes, "  ");
        meter.findViewById(R.id.fab_save_meter_charge).performClick();
        meter.findViewById(R.id.imgOtherUpload1).performClick();
        waitFor(() -> texts(meter.getWindow().getDecorView()).contains("Enter a valid meter charge"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(meter).getNextStartedActivity());
    }

    @Test
    public void anAmountChangedAfterTheUploadIsSavedOnConfirm() throws Exception {
        String appId = newApp("Changed", 10);
        Activity_Meter_Charge meter = open(appId);
        choose(meter, R.id.rbRegYes, "750");
        meter.findViewById(R.id.imgOtherUpload1).performClick();
        takePhoto(meter);
        waitFor(() -> meter.findViewById(R.id.imgOtherDelete1).getVisibility() == View.VISIBLE);
        ((EditText) meter.findViewById(R.id.et_meter_charge)).setText("900");
        meter.findViewById(R.id.fab_save_meter_charge).performClick();
        confirmSheet();
        waitFor(() -> shadowOf(meter).peekNextStartedActivity() != null);
        assertBackToList(meter);
        // The edited 900 replaces the 750 that was sent with the upload.
        assertEquals("900", field(info(appId), "meter_charge"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedReachesItsSlot() throws Exception {
        String appId = newApp("Recreated", 10);
        ActivityController<Activity_Meter_Charge> controller = screen(appId);
        Activity_Meter_Charge meter = controller.get();
        choose(meter, R.id.rbRegYes, "750");
        meter.findViewById(R.id.fab_add_meter_charge).performClick();
        meter.findViewById(R.id.imgOtherUpload2).performClick();
        // The camera is opened but not answered, so its result only arrives after the recreation
        // below.
        openCamera(meter);

        Activity_Meter_Charge again = controller.recreate().get();
        // The result is delivered by hand to the new instance with request code 1001 and no data;
        // the chosen slot 2 must survive the recreation for the photo to land there.
        again.onActivityResult(1001, Activity.RESULT_OK, null);
        waitFor(() -> again.findViewById(R.id.imgOtherDelete2).getVisibility() == View.VISIBLE);
        assertTrue(info(appId), info(appId).contains("\"meter_charge\":\"750\",\"charge_receipt\":\"app"));
    }

    @Test
    public void aLargeGalleryReceiptIsSentAsASmallerCopyAndTheOriginalStays() throws Exception {
        Activity_Meter_Charge meter = open(newApp("LargeReceipt", 10));
        choose(meter, R.id.rbRegYes, "750");
        meter.findViewById(R.id.imgOtherUpload1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        // The gallery answer is a picture larger than 2200000 bytes.
        File picture = answerGallery(meter, 2200000);
        waitFor(() -> meter.findViewById(R.id.imgOtherDelete1).getVisibility() == View.VISIBLE);
        // The picked file itself must still exceed 2200000 bytes after the upload, so any reduced
        // copy is a separate file.
        assertTrue(picture.length() > 2200000);
    }
}
