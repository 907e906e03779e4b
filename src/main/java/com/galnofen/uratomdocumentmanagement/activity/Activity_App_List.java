/*
 * Shows the dealer's applications in one status as a list, or a message when there are none or the
 * request fails. onCreate reads the status and title from the intent and sets up the RecyclerView.
 * It then asks the portal through ApiService for that status's applications, using the dealer id
 * kept in PreferenceHelper. The Retrofit callback either installs AppListAdapter with the records
 * or shows a message through showMessage. The list is loaded only in onCreate, so a fresh list
 * needs the activity to be created again.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.adapter.AppListAdapter;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.ApplicationListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dealer's applications in one status (extras app_status and app_title), shown through
 * AppListAdapter, whose rows lead on to edit, payment and meter charge.
 */
public class Activity_App_List extends AppCompatActivity {

    /**
     * Both stay empty when the intent has no app_status extra. The title is then blank and the
     * request goes out with an empty status.
     */
    private String appStatus = "", appTitle = "";
    private RecyclerView recyclerView;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        // app_title is read only when app_status is present, so an intent with a title but no
        // status leaves both empty.
        if (getIntent().hasExtra("app_status")) {
            appStatus = getIntent().getExtras().getString("app_status");
            appTitle = getIntent().getExtras().getString("app_title");
        }
        setTitle(appTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageText = (TextView) findViewById(R.id.txt_app_list_message);

        PreferenceHelper session = new PreferenceHelper(this);
        // The request runs asynchronously and its callback arrives later on the main thread. There
        // it touches recyclerView and messageText, which are set just above.
        RetrofitClient.getRetrofit().create(ApiService.class)
                .getApplicationsByStatus("app_list", appStatus, session.getDealerId())
                .enqueue(new Callback<ApplicationListResponse>() {
                    @Override
                    public void onResponse(Call<ApplicationListResponse> call, Response<ApplicationListResponse> response) {
                        // A list is shown only for a successful answer whose total is non-null and
                        // above zero. A total of 0 or null gives the no-records message, and an
                        // HTTP error gives the retry message. Status and title go to the adapter
                        // with the records, and its rows hand them on as extras to the screens
                        // they open.
                        if (response.isSuccessful() && response.body().getTotal() != null && response.body().getTotal() > 0) {
                            recyclerView.setAdapter(new AppListAdapter(Activity_App_List.this, response.body().getRecords(), appStatus, appTitle));
                            // Hides any message left over, so only the list shows.
                            messageText.setVisibility(View.GONE);
                        } else {
                            showMessage(response.isSuccessful() ? R.string.title_no_records : R.string.something_went_wrong_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApplicationListResponse> call, Throwable t) {
                        // A request that never got an answer shows the same retry message as an
                        // HTTP error.
                        showMessage(R.string.something_went_wrong_try_again);
                    }
                });
    }

    /**
     * Takes a string resource id, not text, and makes the message visible in place of the list.
     */
    private void showMessage(int message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and goes back to whatever started it, rather than building a new
        // parent.
        finish();
        return true;
    }
}
