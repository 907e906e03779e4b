/*
 * Tests the courier screen. The open helper builds it with the extras Home sends and waits for the
 * list of applications. The tick helper clicks a row's applicant name to toggle that row, and the
 * title shows how many rows are ticked. Sending stores the courier name and docket number for
 * every ticked application and moves it from status 4 to 5, leaving unticked ones at 4. The
 * validation test shows that courier name, docket number and at least one tick are checked in that
 * order before any confirmation sheet appears.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnofen.uratomdocumentmanagement.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class Activity_Send_CourierTest extends PayTestBase {

    /** Opened as Home opens it: approved documents (status 4) and a title; waits for the list. */
    private static Activity_Send_Courier open() {
        Intent intent = new Intent().putExtra("app_status", "4").putExtra("app_title", "Send courier");
        Activity_Send_Courier courier = Robolectric.buildActivity(Activity_Send_Courier.class, intent).setup().get();
        RecyclerView list = (RecyclerView) courier.findViewById(R.id.recycler_view_send_courier);
        // The adapter is attached only after the list has been loaded from the portal.
        waitFor(() -> list.getAdapter() != null);
        return courier;
    }

    private static void tick(Activity_Send_Courier courier, String appId) {
        // rowOf finds the row showing appId; clicking its applicant name toggles the tick.
        rowOf((RecyclerView) courier.findViewById(R.id.recycler_view_send_courier), appId)
                .findViewById(R.id.txt_app_list_applicant_name).performClick();
    }

    private static void fill(Activity_Send_Courier courier, String name, String docket) {
        ((EditText) courier.findViewById(R.id.et_courier_name)).setText(name);
        ((EditText) courier.findViewById(R.id.et_docket_number)).setText(docket);
    }

    @Test
    public void tickedApplicationsAreSentTogetherAndMarkedSent() throws Exception {
        // All three start at status 4; only the first and last are ticked, and the middle one
        // checks that unticked rows are left alone.
        String first = newApp("CourierA", 4), skipped = newApp("CourierB", 4), last = newApp("CourierC", 4);
        Activity_Send_Courier courier = open();
        assertEquals("Send courier (0)", courier.getTitle().toString());
        // Ticking in reverse order still counts two.
        tick(courier, last);
        tick(courier, first);
        assertEquals("Send courier (2)", courier.getTitle().toString());

        fill(courier, "Blue Dart", "BD-4471");
        courier.findViewById(R.id.fab_send_courier).performClick();
        confirmSheet();
        assertTrue(answerDialogOk().contains("Courier details saved for 2 application(s)"));
        // The screen closes after the success dialog is acknowledged.
        assertTrue(courier.isFinishing());
        for (String sent : new String[]{first, last}) {
            String stored = info(sent);
            assertEquals("5", field(stored, "status"));
            assertEquals("Blue Dart", field(stored, "courier_name"));
            assertEquals("BD-4471", field(stored, "docket_number"));
        }
        // The unticked application keeps status 4.
        assertEquals("4", field(info(skipped), "status"));
    }

    @Test
    public void courierNameDocketAndATickAreRequiredInThatOrder() throws Exception {
        String appId = newApp("CourierV", 4);
        Activity_Send_Courier courier = open();
        View send = courier.findViewById(R.id.fab_send_courier);

        // With everything empty, only the courier-name message appears.
        send.performClick();
        waitFor(() -> texts(courier.getWindow().getDecorView()).contains("Enter the courier name"));
        fill(courier, "DTDC", "");
        send.performClick();
        waitFor(() -> texts(courier.getWindow().getDecorView()).contains("Enter the docket number"));
        // Only one message appears at a time: the missing docket is reported, and the selection
        // message is not yet shown.
        assertFalse(texts(courier.getWindow().getDecorView()).contains("Select at least one application"));
        fill(courier, "DTDC", "D-1");
        send.performClick();
        waitFor(() -> texts(courier.getWindow().getDecorView()).contains("Select at least one application"));
        // With nothing ticked, no confirmation sheet is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tick(courier, appId);
        // A second click on the same row removes its tick, so the count returns to 0.
        tick(courier, appId);
        assertEquals("Send courier (0)", courier.getTitle().toString());
        send.performClick();
        // After the tick is removed, sending again opens no sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
