package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galnofen.uratomdocumentmanagement.PortalTestBase;
import com.galnofen.uratomdocumentmanagement.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class Activity_SplashTest extends PortalTestBase {

    /**
     * Runs even when a test fails, so the next test starts at version 1 with no forced update and
     * the splash goes straight on to the login.
     */
    @After
    public void resetVersion() throws Exception {
        post("backoffice.php?action=set_version&version=1&force_update=0");
    }

    @Test
    public void noNewerVersionOpensLogin() {
        // The version check answers asynchronously, so the start of the login is only known once
        // the splash begins finishing.
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerForcedVersionOffersOnlyUpdateNow() throws Exception {
        post("backoffice.php?action=set_version&version=99&force_update=1");
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        // Waits for the update dialog itself, since an earlier dialog may still be the latest when
        // the activity is first set up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update now", ((Button) dialog.findViewById(R.id.confirm_button)).getText().toString());
        // A forced update hides the cancel button, leaving no way past the dialog, and the splash
        // stays open.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void newerOptionalVersionCanBeSkippedToLogin() throws Exception {
        post("backoffice.php?action=set_version&version=99&force_update=0");
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Button notNow = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button);
        assertEquals(View.VISIBLE, notNow.getVisibility());
        assertEquals("Not now", notNow.getText().toString());
        // Declining the optional update must lead on to the login just as having no newer version
        // does.
        notNow.performClick();
        assertEquals(Activity_Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPermissionEndsTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        // The splash asks for all its permissions in one request with code 100.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Only the fifth result is -1 (PackageManager.PERMISSION_DENIED), so a single refusal
        // among granted permissions is enough to end the app.
        splash.onRequestPermissionsResult(100, new String[5], new int[]{0, 0, 0, 0, -1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.permissions_has_not_grant), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> splash.isFinishing());
        // The only screen started was the system's permission request, not the login.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unreachablePortalOffersRetry() throws Exception {
        // The port is kept so the portal can come back at the same address that the app and later
        // tests use.
        int port = portal.port();
        portal.stop();
        try {
            Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
            String retry = splash.getString(R.string.title_try_again);
            waitFor(() -> texts(splash.getWindow().getDecorView()).contains(retry));
            assertTrue(texts(splash.getWindow().getDecorView()).contains(splash.getString(R.string.something_went_wrong)));
            assertTrue(!splash.isFinishing());
        } finally {
            // Restarted in finally so that a failed assertion does not leave the following tests
            // without a portal.
            portal = portal.start(port);
        }
    }
}
