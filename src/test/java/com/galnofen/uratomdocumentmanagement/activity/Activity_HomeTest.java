/*
 * Drives the dealer home screen under Robolectric against the portal that the base class sets up.
 * Each test opens Activity_Home through openHome, which waits until the status-count list has an
 * adapter. The tests then check the counts, the intents started by the rows and buttons, and the
 * change-password dialog. The counts test creates an application through the portal and reopens
 * Home to see the Pending count rise by one. The password test changes the dealer's password and,
 * in a finally block, sets it back so later tests can still log in with the seeded one.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galnofen.uratomdocumentmanagement.PortalTestBase;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class Activity_HomeTest extends PortalTestBase {

    /**
     * Set by openHome and read by row and changePassword, so each test must call openHome before
     * using either helper.
     */
    private Activity_Home home;

    @Before
    public void logIn() {
        // Runs before every test, so each one starts from the state this base-class helper
        // prepares.
        dealerWithCameraAndGallery();
    }

    private Activity_Home openHome() {
        home = Robolectric.setupActivity(Activity_Home.class);
        ListView list = (ListView) home.findViewById(R.id.list_status_counts);
        // The adapter is attached only once the counts have been loaded, so reading rows before
        // this wait would find a null adapter.
        waitFor(() -> list.getAdapter() != null);
        return home;
    }

    private String row(int position) {
        // Rows are plain strings such as "Pending (3)"; any other item type would fail this cast
        // with a ClassCastException.
        return (String) ((ListView) home.findViewById(R.id.list_status_counts)).getAdapter().getItem(position);
    }

    @Test
    public void countsFollowThePortalAndOpenTheirList() throws Exception {
        openHome();
        // The regex keeps only the trailing number in brackets, so "Pending (7)" becomes "7" and
        // before is 7; row 0 must end in such a number.
        int before = Integer.parseInt(row(0).replaceAll(".*\\((\\d+)\\)$", "$1"));
        // Creates a new application through the portal for dealer 1, with lat and long left empty.
        post("ut_app.php?action=app_step1&app_id=&app_type=1&dealer_id=1&discom_id=1&rooftop_capacity=3&name=Asha"
                + "&mobile_no=9800000000&email=asha@example.com&address=Main+Road&pincode_id=1&city=Ahmedabad&state=Gujarat&lat=&long=");
        // Reopening builds a fresh screen, which loads the counts again now that the new
        // application exists.
        openHome();
        assertEquals("Pending (" + (before + 1) + ")", row(0));
        // The list has 13 rows regardless of the counts.
        assertEquals(13, ((ListView) home.findViewById(R.id.list_status_counts)).getAdapter().getCount());

        ListView list = (ListView) home.findViewById(R.id.list_status_counts);
        // Position 3 is the fourth row; it opens the application list with status "4" and title
        // "Document Approved".
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_App_List.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("app_status"));
        assertEquals("Document Approved", next.getStringExtra("app_title"));
    }

    @Test
    public void actionsOpenTheirScreens() {
        openHome();
        home.findViewById(R.id.btn_send_courier).performClick();
        Intent courier = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Send_Courier.class.getName(), courier.getComponent().getClassName());
        // The courier screen is opened for status "4", the same status as the fourth row.
        assertEquals("4", courier.getStringExtra("app_status"));

        home.findViewById(R.id.btn_new_registration).performClick();
        assertEquals(Activity_Customer_Registration.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btn_logout).performClick();
        assertEquals(Activity_Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out must both return to Login and clear the stored session.
        assertTrue(!new PreferenceHelper(home).isLoggedIn());
    }

    private void changePassword(String current, String fresh, String confirm) {
        home.findViewById(R.id.btn_change_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText(confirm);
        // The positive button submits whatever the three fields hold.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changePasswordChangesWhatThePortalAccepts() throws Exception {
        openHome();
        try {
            // A confirmation that differs from the new password must be refused with a "do not
            // match" message.
            changePassword("dealer123", "sunrise1", "sunrise2");
            waitFor(() -> texts(home.getWindow().getDecorView()).contains("do not match"));
            changePassword("dealer123", "sunrise1", "sunrise1");
            waitFor(() -> texts(home.getWindow().getDecorView()).contains("Password changed successfully"));
            // Logs in through the portal directly: the new password answers status 1 and the old
            // one answers status 0.
            assertTrue(post("dealer_login.php?action=login&email=dealer@example.com&password=sunrise1").contains("\"status\":1"));
            assertTrue(post("dealer_login.php?action=login&email=dealer@example.com&password=dealer123").contains("\"status\":0"));
        } finally {
            // Runs even when an assertion fails; the reset uses sunrise1 as the current password,
            // so it succeeds only if the change went through.
            post("dealer_login.php?action=change_password&dealer_id=1&current_password=sunrise1&new_password=dealer123&confirm_password=dealer123");
        }
    }
}
