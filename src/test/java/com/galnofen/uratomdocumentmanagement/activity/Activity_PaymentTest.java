/*
 * Tests the payment screen, which is opened with an app id, a status, a title and an optional
 * temporary status. Tests set the total cost and earlier payments through portal calls first. They
 * then fill in the option, amount, date and receipt, confirm, and read back the stored fields and
 * the uploaded file from the portal. One test shows the order of validation: amount, then date,
 * then option, and only then the confirmation sheet. The last test binds PrevPaymentAdapter
 * directly to a parsed response to check a row whose total cost is empty.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.adapter.PrevPaymentAdapter;
import com.galnofen.uratomdocumentmanagement.response.PaymentListResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

public class Activity_PaymentTest extends PayTestBase {

    private static Activity_Payment open(String appId, String status, String tempStatus) {
        Intent intent = new Intent().putExtra("app_id", appId).putExtra("app_status", status).putExtra("resAppTitle", "GEDA Approved");
        // app_status_temp is added only when given, so the other tests see the extra as absent.
        if (tempStatus != null) intent.putExtra("app_status_temp", tempStatus);
        return Robolectric.buildActivity(Activity_Payment.class, intent).setup().get();
    }

    private static String screen(Activity_Payment payment) {
        return texts(payment.getWindow().getDecorView());
    }

    @Test
    public void paymentWithCameraReceiptIsSavedAndReturnsToList() throws Exception {
        String appId = newApp("Payer", 9);
        post("backoffice.php?action=set_total_cost&app_id=" + appId + "&amount=1000");
        Activity_Payment payment = open(appId, "9", null);
        EditText totalCost = (EditText) payment.findViewById(R.id.et_payment_total_cost);
        // The total cost is loaded from the portal after the screen opens; it shows the 1000 set
        // above.
        waitFor(() -> totalCost.getText().toString().equals("1000"));
        // With no earlier payments, the previous-payments section stays hidden.
        assertEquals(View.GONE, payment.findViewById(R.id.linear_prev_payment).getVisibility());

        ((RadioGroup) payment.findViewById(R.id.rgSelectPaymentOption)).check(R.id.rbCheque);
        ((EditText) payment.findViewById(R.id.et_payment_partial_full)).setText("400");
        payment.findViewById(R.id.et_payment_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 2 is March; the field shows 05-03-2024 and the
        // portal stores 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((EditText) payment.findViewById(R.id.et_payment_date)).getText().toString().equals("05-03-2024"));

        payment.findViewById(R.id.imgDocUpload).performClick();
        takePhoto(payment);
        TextView label = (TextView) payment.findViewById(R.id.txtDocPhotoUpload);
        // The label shows the option name, a newline, and then the photo's file name.
        assertTrue(label.getText().toString(), label.getText().toString().matches("Cheque\nPNG_.*\\.png"));

        payment.findViewById(R.id.fab_payment).performClick();
        confirmSheet();
        // Outstanding is the total minus the payment: 1000 - 400 = 600.
        assertTrue(answerDialogOk().contains("Payment of 400 saved, outstanding 600"));
        Intent list = shadowOf(payment).getNextStartedActivity();
        assertEquals(Activity_App_List.class.getName(), list.getComponent().getClassName());
        assertEquals("9", list.getStringExtra("app_status"));
        assertEquals("GEDA Approved", list.getStringExtra("app_title"));
        // Only the CLEAR_TOP bit is checked, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String stored = info(appId);
        // A payment moves the application from status 9 to 10.
        assertEquals("10", field(stored, "status"));
        assertEquals("2024-03-05", field(stored, "date_of_payment"));
        // A cheque is stored as payment_by "2".
        assertEquals("2", field(stored, "payment_by"));
        String receipt = field(stored, "payment_receipt");
        assertTrue(stored, receipt.matches("app\\d+_payment_\\d+_PNG_.*\\.png"));
        // Fetches the stored receipt from the portal's files, which must equal PNG byte for byte.
        try (InputStream sent = new URL(portal.baseUrl() + "files/" + receipt).openStream()) {
            assertArrayEquals(PNG, sent.readAllBytes());
        }
    }

    @Test
    public void aGalleryPictureIsAttachedAsTheReceipt() throws Exception {
        // An empty app id is enough here, because attaching a receipt needs no portal application.
        Activity_Payment payment = open("", "9", null);
        ((RadioGroup) payment.findViewById(R.id.rgSelectPaymentOption)).check(R.id.rbCheque);
        payment.findViewById(R.id.imgDocUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        answerGallery(payment);
        TextView label = (TextView) payment.findViewById(R.id.txtDocPhotoUpload);
        // A gallery pick is named gallery_<digits>.png in the label, and its delete button
        // appears.
        assertTrue(label.getText().toString(), label.getText().toString().matches("Cheque\ngallery_\\d+\\.png"));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.imgDocDelete).getVisibility());
    }

    @Test
    public void validationChecksAmountThenDateThenOption() {
        Activity_Payment payment = open("", "9", null);
        EditText amount = (EditText) payment.findViewById(R.id.et_payment_partial_full);
        EditText date = (EditText) payment.findViewById(R.id.et_payment_date);
        View confirm = payment.findViewById(R.id.fab_payment);

        // Zero is refused as an amount, and the date check is not reached.
        amount.setText("0");
        confirm.performClick();
        waitFor(() -> screen(payment).contains("Enter a valid payment amount"));
        assertFalse(screen(payment).contains("Select the date of payment"));

        amount.setText("250");
        confirm.performClick();
        waitFor(() -> screen(payment).contains("Select the date of payment"));
        assertFalse(screen(payment).contains("Select a payment option"));

        date.setText("05-03-2024");
        confirm.performClick();
        waitFor(() -> screen(payment).contains("Select a payment option"));
        // While the option is missing, no confirmation sheet is showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ((RadioGroup) payment.findViewById(R.id.rgSelectPaymentOption)).check(R.id.rbRTGS);
        confirm.performClick();
        // With amount, date and option all set, the confirmation sheet opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Are you sure you want to make this payment?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtBottomSheetTitle)).getText().toString());
    }

    @Test
    public void previousPaymentsSheetForRowAtStatusTen() throws Exception {
        String appId = newApp("Partial", 9);
        post("backoffice.php?action=set_total_cost&app_id=" + appId + "&amount=900");
        // An earlier payment of 300 made with payment_by 4 on 07-01-2025.
        post("ut_app.php?action=make_app_payment&app_id=" + appId + "&dealer_id=1&amount=300&date_of_payment=07-01-2025&payment_by=4");
        post("backoffice.php?action=set_status&app_id=" + appId + "&status=12");

        // Status 12 with temporary status 10 is the case in which the previous-payments section
        // appears.
        Activity_Payment payment = open(appId, "12", "10");
        EditText totalCost = (EditText) payment.findViewById(R.id.et_payment_total_cost);
        // The field shows the outstanding 600 (900 - 300), not the original 900.
        waitFor(() -> totalCost.getText().toString().equals("600"));
        View previous = payment.findViewById(R.id.linear_prev_payment);
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        String rows = dialogTexts(sheet);
        // Each row lists outstanding, paid amount, the date as sent, and payment_by 4 shown as
        // "Cash".
        assertTrue(rows, rows.contains("Outstanding: 600\nPaid amount: 300\n07-01-2025\nCash\n"));
    }

    @Test
    public void aPreviousPaymentShowsItsOutstandingWhenTheTotalCostIsEmpty() {
        Activity_Payment payment = open("", "9", null);
        // total_cost is an empty string, yet the row must still show the outstanding amount.
        PaymentListResponse answer = new Gson().fromJson("{\"records\":[{\"total_cost\":\"\",\"outstanding\":\"600\"}]}", PaymentListResponse.class);
        PrevPaymentAdapter adapter = new PrevPaymentAdapter(payment, answer.getRecords());
        // Builds and binds one row by hand inside a bare FrameLayout parent, with view type 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(payment), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Outstanding: 600", ((TextView) row.itemView.findViewById(R.id.txt_prev_out_standing_amount)).getText().toString());
    }
}
