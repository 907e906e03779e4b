/*
 * Signs a dealer in against the portal, or asks the portal to reset a forgotten password. onCreate
 * first checks the saved session, and a dealer already logged in skips the form and goes home. One
 * onClick serves both the login button and the forgot-password link: both need the email, and only
 * login needs the password. A successful login fills PreferenceHelper with the dealer id, name,
 * email and logged-in flag before opening Activity_Home, which reads the dealer id for its
 * requests.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.ActionResponse;
import com.galnofen.uratomdocumentmanagement.response.DealerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dealer login. Status 1 keeps the dealer in the session and opens Activity_Home; a dealer already
 * logged in goes straight there. Forgot password asks the portal to reset it for the email.
 */
public class Activity_Login extends AppCompatActivity implements View.OnClickListener {

    private PreferenceHelper session;
    private ApiService apiService;
    private EditText emailInput, passwordInput;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PreferenceHelper(this);
        // Returns before setContentView, so on this path no views or apiService are set up and the
        // activity finishes at once.
        if (session.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        mainLayout = (LinearLayout) findViewById(R.id.linear_main_login);
        emailInput = (EditText) findViewById(R.id.et_login_email);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txt_forgot_password).setOnClickListener(this);
    }

    private void openHome() {
        startActivity(new Intent(this, Activity_Home.class));
        // finish drops the login screen, so Back from home does not come back to the form.
        finish();
    }

    private void showSnackbar(String msg) {
        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so an email of only spaces counts as empty. It is checked before the tapped
        // view is known because both actions need it.
        final String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showSnackbar(getString(R.string.enter_email));
            return;
        }
        // Forgot password uses only the email and ignores the password field. The method returns
        // right after queuing that request.
        if (v.getId() == R.id.txt_forgot_password) {
            apiService.requestPasswordReset("forgot_password", email).enqueue(new Callback<ActionResponse>() {
                @Override
                public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                    showSnackbar(response.isSuccessful() ? response.body().getMessage() : getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onFailure(Call<ActionResponse> call, Throwable t) {
                    showSnackbar(getString(R.string.something_went_wrong_try_again));
                }
            });
            return;
        }
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showSnackbar(getString(R.string.enter_password));
            return;
        }
        apiService.login("login", email, password).enqueue(new Callback<DealerResponse>() {
            @Override
            public void onResponse(Call<DealerResponse> call, Response<DealerResponse> response) {
                if (!response.isSuccessful()) {
                    showSnackbar(getString(R.string.something_went_wrong_try_again));
                } else if (response.body().getStatus() == 1) {
                    // The session is filled before openHome because Activity_Home reads the dealer
                    // id as soon as it loads its counts.
                    session.saveDealerId(response.body().getDealerId());
                    session.saveUserName(response.body().getName());
                    // The email saved is the trimmed value that was sent, captured by the final
                    // local.
                    session.saveLoginEmail(email);
                    session.setLoggedIn(true);
                    openHome();
                } else {
                    showSnackbar(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<DealerResponse> call, Throwable t) {
                // A request that got no answer shows the generic retry message.
                showSnackbar(getString(R.string.something_went_wrong_try_again));
            }
        });
    }
}
