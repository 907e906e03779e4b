/*
 * Builds the dealer's home screen: a list of every status name with its application count, plus
 * four buttons. onResume reloads the counts each time the screen comes to the front. A tapped row
 * opens Activity_App_List with the row's position plus one as the status id. The buttons open
 * registration, open the courier screen for status 4, show a change-password dialog, or clear the
 * login and return to Activity_Login. session and apiService are made once in onCreate and are
 * shared by every request.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.ResultResponse;
import com.galnofen.uratomdocumentmanagement.response.StatusListResponse;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dealer's home: the count of applications in each status (1 to 13), each opening its list,
 * and the actions new registration, send courier, change password and log out.
 */
public class Activity_Home extends AppCompatActivity implements View.OnClickListener {

    private PreferenceHelper session;
    private ApiService apiService;
    private LinearLayout mainLayout;
    private ListView statusList;
    /**
     * Status names come from resources, and index i belongs to status id i + 1. Both the count
     * mapping and the row clicks rely on that offset.
     */
    private String[] statusNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = new PreferenceHelper(this);
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        statusNames = getResources().getStringArray(R.array.status_names);
        mainLayout = (LinearLayout) findViewById(R.id.linear_main_home);
        statusList = (ListView) findViewById(R.id.list_status_counts);
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Home.this, Activity_App_List.class);
                // Position 0 maps to status "1" and position 4 to "5". The extras travel as
                // strings because Activity_App_List reads them with getString.
                intent.putExtra("app_status", String.valueOf(position + 1));
                intent.putExtra("app_title", statusNames[position]);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_new_registration).setOnClickListener(this);
        findViewById(R.id.btn_send_courier).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate keeps the counts current after a list,
        // registration or courier screen opened from here closes.
        loadCounts();
    }

    private void showSnackbar(String msg) {
        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
    }

    private void loadCounts() {
        apiService.getDealerApplications("app_count", session.getDealerId()).enqueue(new Callback<StatusListResponse>() {
            @Override
            public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {
                if (!response.isSuccessful()) {
                    showSnackbar(getString(R.string.something_went_wrong_try_again));
                    return;
                }
                // Every status starts at "0", so statuses absent from the answer still show a
                // count.
                String[] counts = new String[statusNames.length];
                Arrays.fill(counts, "0");
                if (response.body().getRecords() != null) {
                    for (StatusListResponse.StatusTotal total : response.body().getRecords()) {
                        // Status ids in the answer are 1-based strings: "3" fills counts[2]. Ids
                        // outside 1..length are skipped instead of indexing past the array, and
                        // parseInt throws on an id that is not a number.
                        int index = Integer.parseInt(total.getStatusId()) - 1;
                        if (index >= 0 && index < counts.length) counts[index] = total.getTotalRecord();
                    }
                }
                String[] rows = new String[statusNames.length];
                // Each row reads as the name followed by the count in brackets, e.g. a count of 5
                // gives "name (5)". Each reload sets a new adapter that replaces the old rows.
                for (int i = 0; i < rows.length; i++) rows[i] = statusNames[i] + " (" + counts[i] + ")";
                statusList.setAdapter(new ArrayAdapter<>(Activity_Home.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Call<StatusListResponse> call, Throwable t) {
                showSnackbar(getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_new_registration) {
            startActivity(new Intent(this, Activity_Customer_Registration.class));
        } else if (id == R.id.btn_send_courier) {
            Intent intent = new Intent(this, Activity_Send_Courier.class);
            // The courier screen is always started for status 4, with its own title rather than a
            // status name.
            intent.putExtra("app_status", "4");
            intent.putExtra("app_title", getString(R.string.title_send_courier));
            startActivity(intent);
        } else if (id == R.id.btn_change_password) {
            showChangePassword();
        } else if (id == R.id.btn_logout) {
            // Clearing the flag makes Activity_Login show its form instead of jumping straight
            // back here. finish removes Home, so Back from the login screen does not return to it.
            session.setLoggedIn(false);
            startActivity(new Intent(this, Activity_Login.class));
            finish();
        }
    }

    private void showChangePassword() {
        // Inflated with no parent because the dialog hosts it. It is final so the OK listener can
        // read its three fields when pressed.
        final View form = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        new AlertDialog.Builder(this).setTitle(R.string.title_change_password).setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dealer id goes as a string, and the three fields are sent exactly as
                        // typed. On an HTTP success the answer's message is shown whatever it
                        // says.
                        apiService.changePassword("change_password", String.valueOf(session.getDealerId()),
                                ((EditText) form.findViewById(R.id.et_current_password)).getText().toString(),
                                ((EditText) form.findViewById(R.id.et_new_password)).getText().toString(),
                                ((EditText) form.findViewById(R.id.et_confirm_password)).getText().toString())
                                .enqueue(new Callback<ResultResponse>() {
                                    @Override
                                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                                        showSnackbar(response.isSuccessful() ? response.body().getMessage() : getString(R.string.something_went_wrong_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                                        showSnackbar(getString(R.string.something_went_wrong_try_again));
                                    }
                                });
                    }
                }).show();
    }
}
