/*
 * Checks the application list screen and its rows against the portal run by PayTestBase. It covers
 * what a list shows, which actions each row offers for a list status, which screen a tap opens,
 * and the sheets and downloads behind some buttons. Some tests open Activity_App_List through an
 * intent and wait for the portal's answer. Others bind a single row directly through
 * AppListAdapter on a bare host activity, which needs no network.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.adapter.AppListAdapter;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.ApplicationListResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Activity_App_ListTest extends PayTestBase {

    /** The list as Home (or Payment and Meter Charge, with CLEAR_TOP) starts it; waits for the portal's answer. */
    private static Activity_App_List open(String status, String title) {
        // CLEAR_TOP is set the way the payment and meter charge screens set it when they return to
        // the list. The screen itself reads only the two extras.
        Intent intent = new Intent().putExtra("app_status", status).putExtra("app_title", title).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity_App_List list = Robolectric.buildActivity(Activity_App_List.class, intent).setup().get();
        // Waits for either outcome of the screen's callback: the message becomes visible (no
        // records or an error), or an adapter is set.
        waitFor(() -> list.findViewById(R.id.txt_app_list_message).getVisibility() == View.VISIBLE || recycler(list).getAdapter() != null);
        return list;
    }

    private static RecyclerView recycler(Activity list) {
        return (RecyclerView) list.findViewById(R.id.recycler_view_app_list);
    }

    private static View row(Activity list, String appId) {
        return rowOf(recycler(list), appId);
    }

    /** One row bound by AppListAdapter for the list status, with the row's own status and meter charge count. */
    private static View bound(Activity host, String listStatus, String rowStatus, String meterCharges) {
        // A one-record answer is parsed with Gson as it would arrive, so each case can set the row
        // status and is_meter_charge. app_id 77 is the value the tap tests expect back in the
        // extras.
        ApplicationListResponse answer = new Gson().fromJson("{\"total\":1,\"records\":[{\"app_id\":\"77\",\"app_type\":\"1\","
                + "\"app_code\":\"UT00077\",\"status\":\"" + rowStatus + "\",\"is_meter_charge\":\"" + meterCharges + "\"}]}",
                ApplicationListResponse.class);
        AppListAdapter adapter = new AppListAdapter(host, answer.getRecords(), listStatus, "Title " + listStatus);
        // Calls the adapter's create and bind directly with a plain FrameLayout as parent, so no
        // RecyclerView layout pass is needed.
        AppListAdapter.AppViewHolder holder = adapter.createHolder(new FrameLayout(host), 0);
        adapter.bindHolder(holder, 0);
        return holder.itemView;
    }

    private static String shown(View row, int id) {
        View view = row.findViewById(id);
        // A hidden view reads as "-", a visible TextView as its text, and any other visible view
        // (the download image) as "download".
        return view.getVisibility() != View.VISIBLE ? "-" : view instanceof TextView ? ((TextView) view).getText().toString() : "download";
    }

    /** The actions a row offers: edit/payment button, meter charge button, certificate download. */
    private static String actions(Activity host, String listStatus, String rowStatus, String meterCharges) {
        View row = bound(host, listStatus, rowStatus, meterCharges);
        // Joined as edit|meter|download, e.g. "Make payment|Add meter charge|-" for list and row
        // status 10 with no meter charges.
        return shown(row, R.id.txt_app_list_edit) + "|" + shown(row, R.id.txt_app_list_meter_charge) + "|" + shown(row, R.id.imgCertificateDownload);
    }

    @Test
    public void listShowsTheStatusApplicationsAndReopensFresh() throws Exception {
        // Creates an application in status 10 on the portal and keeps its id as text for finding
        // its row.
        String appId = newApp("Listed", 10);
        Activity_App_List list = open("10", "Partial Payment");
        assertEquals("Partial Payment", list.getTitle().toString());
        View row = row(list, appId);
        assertTrue(texts(row).contains("Listed\nResidential\nRooftop capacity: 3\n"));
        // In a status 10 list the edit button opens payment, carrying the app id, the list's
        // status and the list title as resAppTitle.
        row.findViewById(R.id.txt_app_list_edit).performClick();
        Intent payment = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_Payment.class.getName(), payment.getComponent().getClassName());
        assertEquals(appId, payment.getStringExtra("app_id"));
        assertEquals("10", payment.getStringExtra("app_status"));
        assertEquals("Partial Payment", payment.getStringExtra("resAppTitle"));

        // After the portal moves the application to status 13, a newly opened status-10 list no
        // longer has its row. This shows the screen loads afresh each time it is created.
        post("backoffice.php?action=set_status&app_id=" + appId + "&status=13");
        assertNull(row(open("10", "Partial Payment"), appId));

        // Dealer id 999 has no applications, so the answer is empty and the no-records message
        // shows in place of the list.
        new PreferenceHelper(list).saveDealerId(999);
        Activity_App_List none = open("10", "Partial Payment");
        assertEquals("No records found", ((TextView) none.findViewById(R.id.txt_app_list_message)).getText().toString());
    }

    @Test
    public void rowActionsFollowTheListStatus() {
        Activity host = Robolectric.setupActivity(Activity_App_List.class);
        // Lists 1 to 3 offer only Edit, while lists 4 to 8 and 13 offer no action at all.
        for (String status : new String[]{"1", "2", "3"}) assertEquals("Edit|-|-", actions(host, status, status, "0"));
        for (String status : new String[]{"4", "5", "6", "7", "8", "13"}) assertEquals("-|-|-", actions(host, status, status, "0"));
        // Status 9 adds the certificate download. Status 10 adds the meter charge button, whose
        // label changes to details once the meter charge count is non-zero ("2").
        assertEquals("Make payment|-|download", actions(host, "9", "9", "0"));
        assertEquals("Make payment|Add meter charge|-", actions(host, "10", "10", "0"));
        assertEquals("Make payment|Meter charge details|-", actions(host, "10", "10", "2"));
        // In list 11 the payment button reads Pay more.
        assertEquals("Pay more|Add meter charge|-", actions(host, "11", "11", "0"));
        // In list 12 the row's own status decides the payment button: a row at 10 gets Make
        // payment, at 12 Pay more, and at 11 none. Meter charge details shows here even with a
        // count of 0.
        assertEquals("Make payment|Meter charge details|-", actions(host, "12", "10", "0"));
        assertEquals("Pay more|Meter charge details|-", actions(host, "12", "12", "1"));
        assertEquals("-|Meter charge details|-", actions(host, "12", "11", "1"));
    }

    @Test
    public void rowTapsOpenTheScreenTheListStatusCalls() {
        Activity host = Robolectric.setupActivity(Activity_App_List.class);
        // A status 2 row's Edit opens the edit registration with id, status and title. These are
        // the extras Activity_Edit_Customer_Registration hands to the first step.
        bound(host, "2", "2", "0").findViewById(R.id.txt_app_list_edit).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Edit_Customer_Registration.class.getName(), edit.getComponent().getClassName());
        assertEquals("77", edit.getStringExtra("app_id"));
        assertEquals("2", edit.getStringExtra("app_status"));
        assertEquals("Title 2", edit.getStringExtra("resAppTitle"));

        bound(host, "9", "9", "0").findViewById(R.id.txt_app_list_edit).performClick();
        Intent payment = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Payment.class.getName(), payment.getComponent().getClassName());
        assertEquals("9", payment.getStringExtra("app_status"));
        // When the row status equals the list status, no app_status_temp extra is added. The
        // pay-more test shows it present for a row at 10 in list 11.
        assertFalse(payment.hasExtra("app_status_temp"));

        bound(host, "11", "11", "0").findViewById(R.id.txt_app_list_meter_charge).performClick();
        Intent meter = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Meter_Charge.class.getName(), meter.getComponent().getClassName());
        assertEquals("77", meter.getStringExtra("app_id"));
        assertEquals("11", meter.getStringExtra("app_status"));
        assertEquals("Title 11", meter.getStringExtra("resAppTitle"));

        // In list 12 the meter charge tap starts no screen.
        bound(host, "12", "12", "0").findViewById(R.id.txt_app_list_meter_charge).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void payMoreListActsOnEachRowsOwnStatus() throws Exception {
        // Sets up three applications, at 10, 11 and 9. The last gets a total cost of 800 and a
        // payment of 300, then is moved to status 12.
        String partial = newApp("PayMore", 10), completed = newApp("Completed", 11), green = newApp("Green", 9);
        post("backoffice.php?action=set_total_cost&app_id=" + green + "&amount=800");
        post("ut_app.php?action=make_app_payment&app_id=" + green + "&dealer_id=1&amount=300&date_of_payment=07-01-2025&payment_by=4");
        post("backoffice.php?action=set_status&app_id=" + green + "&status=12");
        // The test expects all three rows in the status 11 list, each acting on its own status.
        Activity_App_List list = open("11", "Payment Completed");

        row(list, partial).findViewById(R.id.txt_app_list_edit).performClick();
        Intent payment = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_Payment.class.getName(), payment.getComponent().getClassName());
        assertEquals(partial, payment.getStringExtra("app_id"));
        assertEquals("11", payment.getStringExtra("app_status"));
        // The row at 10 in list 11 opens payment with the list's status 11, plus its own status 10
        // as app_status_temp.
        assertEquals("10", payment.getStringExtra("app_status_temp"));

        row(list, completed).findViewById(R.id.txt_app_list_edit).performClick();
        // A row already at 11 does nothing on tap: no screen is started and no dialog appears.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        row(list, green).findViewById(R.id.txt_app_list_edit).performClick();
        // The row moved to 12 opens a dialog of previous payments. The wait covers the portal's
        // answer filling the dialog's list.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_previous_payment) != null);
        String rows = dialogTexts(ShadowDialog.getLatestDialog());
        // A total of 800 less the 300 paid leaves 500 outstanding, and payment_by 4 is shown as
        // Cash. No row with a zero amount may appear.
        assertTrue(rows, rows.contains("Outstanding: 500\nPaid amount: 300\n07-01-2025\nCash\n"));
        assertFalse(rows, rows.contains("Paid amount: 0"));
    }

    @Test
    public void meterChargeDetailsSheetListsTheCharges() throws Exception {
        String appId = newApp("Charged", 10);
        // Records a 500 meter charge with the discom quotation paid, which turns the row's button
        // to details.
        post("ut_app.php?action=app_meter_charge&app_id=" + appId + "&discom_quote_paid=1&meter_charge=500");
        Activity_App_List list = open("10", "Partial Payment");
        TextView details = (TextView) row(list, appId).findViewById(R.id.txt_app_list_meter_charge);
        assertEquals("Meter charge details", details.getText().toString());
        details.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_previous_meter_charge) != null);
        String rows = dialogTexts(ShadowDialog.getLatestDialog());
        // The portal dates the charge with the current day, so the expected date is formatted the
        // same dd-MM-yyyy way.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        assertTrue(rows, rows.contains("Meter charge: 500\nDiscom quotation paid: Yes\n" + today + "\n"));
        // The details open as a sheet on this screen, not as a new activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void certificateDownloadAsksForThePortalsFile() throws Exception {
        String appId = newApp("Certified", 9);
        // The portal issues certificate C-77 and returns its file url, which the download request
        // must carry.
        String url = field(post("backoffice.php?action=issue_certificate&app_id=" + appId + "&number=C-77"), "url");
        Activity_App_List list = open("9", "GEDA Approved");
        row(list, appId).findViewById(R.id.imgCertificateDownload).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download request is queued after the tap's work finishes, so the test waits until
        // exactly one request exists.
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("Download Certificate : C-77", shadowOf(request).getTitle().toString());
        // The file is saved under a Uratom/Certificate No folder and named after the certificate
        // number.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Uratom/Certificate No/C-77.pdf"));
    }
}
