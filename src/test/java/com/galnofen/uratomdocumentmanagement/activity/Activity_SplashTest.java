package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galnofen.uratomdocumentmanagement.PortalTestBase;
import com.galnofen.uratomdocumentmanagement.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class Activity_SplashTest extends PortalTestBase {

    @After
    public void resetVersion() throws Exception {
        post("backoffice.php?action=set_version&version=1&force_update=0");
    }

    @Test
    public void noNewerVersionOpensLogin() {
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerForcedVersionOffersOnlyUpdateNow() throws Exception {
        post("backoffice.php?action=set_version&version=99&force_update=1");
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update now", ((Button) dialog.findViewById(R.id.confirm_button)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void unreachablePortalOffersRetry() throws Exception {
        int port = portal.port();
        portal.stop();
        try {
            Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
            String retry = splash.getString(R.string.title_try_again);
            waitFor(() -> texts(splash.getWindow().getDecorView()).contains(retry));
            assertTrue(texts(splash.getWindow().getDecorView()).contains(splash.getString(R.string.something_went_wrong)));
            assertTrue(!splash.isFinishing());
        } finally {
            portal = portal.start(port);
        }
    }
}
