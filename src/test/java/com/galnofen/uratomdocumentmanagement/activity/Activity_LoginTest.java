/*
 * Tests the login screen under Robolectric. The submit helper builds a fresh Activity_Login, fills
 * email and password, and clicks the given button, so a single helper drives both login and
 * forgot-password. Outcomes are read from the texts shown in the window, from the next started
 * activity and from the PreferenceHelper session. The last test builds Retrofit requests without
 * sending them and checks that passwords travel in the request body and not in the URL.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;

import com.galnofen.uratomdocumentmanagement.PortalTestBase;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.Request;
import okio.Buffer;

public class Activity_LoginTest extends PortalTestBase {

    /**
     * Replaced on every submit, so screen() always reads the newest instance.
     */
    private Activity_Login login;

    private void submit(String email, String password, int button) {
        // A new activity for each submission keeps messages from an earlier attempt out of
        // screen().
        login = Robolectric.setupActivity(Activity_Login.class);
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(button).performClick();
    }

    private String screen() {
        return texts(login.getWindow().getDecorView());
    }

    @Test
    public void seededDealerReachesHome() {
        submit("dealer@example.com", "dealer123", R.id.btn_login);
        // The screen finishes itself once login succeeds, so waiting for that also waits for the
        // portal's answer.
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        PreferenceHelper session = new PreferenceHelper(login);
        assertTrue(session.isLoggedIn());
        // The seeded dealer has id 1, the dealer_id that other tests pass to the portal.
        assertEquals(1, session.getDealerId());
        assertEquals("dealer@example.com", session.getLoginEmail());
        // what the session keeps is not copied into the device's backups
        assertEquals(0, login.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

        // Once logged in, the login screen goes straight on to Home.
        Activity_Login again = Robolectric.setupActivity(Activity_Login.class);
        // The session saved by the first login is still present, so a second launch finishes at
        // once and forwards to Home.
        assertTrue(again.isFinishing());
        assertEquals(Activity_Home.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsKeepTheLoginScreen() {
        // The empty email is reported with the enter_email string.
        submit("", "dealer123", R.id.btn_login);
        waitFor(() -> screen().contains(login.getString(R.string.enter_email)));

        submit("dealer@example.com", "", R.id.btn_login);
        waitFor(() -> screen().contains(login.getString(R.string.enter_password)));

        submit("dealer@example.com", "wrong", R.id.btn_login);
        waitFor(() -> screen().contains("Invalid email or password"));
        // None of the three refusals starts another screen or leaves a logged-in session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!new PreferenceHelper(login).isLoggedIn());
    }

    @Test
    public void forgotPasswordShowsThePortalsAnswer() {
        // Forgot-password uses only the email, so the password is left empty; the portal's message
        // is shown on screen.
        submit("dealer@example.com", "", R.id.txt_forgot_password);
        waitFor(() -> screen().contains("Password reset instructions have been sent to dealer@example.com"));

        submit("nobody@example.com", "", R.id.txt_forgot_password);
        waitFor(() -> screen().contains("No dealer is registered with this email"));
    }

    @Test
    public void passwordsTravelInTheBodyNotTheUrl() throws Exception {
        // Call.request() builds the OkHttp request without executing it, so nothing reaches the
        // portal here.
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        for (Request request : new Request[]{api.login("login", "dealer@example.com", "secret1").request(),
                api.changePassword("change_password", "1", "secret1", "secret2", "secret2").request()}) {
            // The URL is the failure message, so a failing run shows where the password appeared;
            // "secret" matches both secret1 and secret2.
            assertFalse(request.url().toString(), request.url().toString().contains("secret"));
            Buffer body = new Buffer();
            // Copies the encoded form body into the buffer so its text can be searched.
            request.body().writeTo(body);
            assertTrue(body.readUtf8().contains("secret1"));
        }
    }
}
