/*
 * Lists the applications that have a given status for the dealer id stored in preferences, and
 * lets the user pick several of them and record one courier name and docket number against all of
 * them. onCreate reads the status and title from the intent extras, builds the views and, when
 * connected, fetches the list. The adapter reports selection changes through onSelectionChanged,
 * which updates the count in the title. The floating button checks both inputs and the selection,
 * then shows a confirmation bottom sheet. Its confirm button joins the chosen application ids and
 * posts them, and a successful post closes the activity once the user acknowledges the result
 * dialog.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.adapter.SendCourierAdapter;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.ApplicationListResponse;
import com.galnofen.uratomdocumentmanagement.response.MessageResponse;
import com.galnofen.uratomdocumentmanagement.util.ConnectionHelper;
import com.galnofen.uratomdocumentmanagement.util.SelectionListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the floating button and both bottom-sheet buttons, and as the
 * adapter's selection listener.
 */
public class Activity_Send_Courier extends AppCompatActivity implements View.OnClickListener, SelectionListener
{

    // variables
    private RecyclerView recyclerView;
    /**
     * Created anew on each non-empty list response; its selectedItems, read by list position,
     * decide both the confirmation check and the ids that are sent.
     */
    private SendCourierAdapter adapter;
    private Snackbar snackbar;
    private ConnectionHelper connectionChecker;
    private PreferenceHelper session;
    private ApiService apiService;
    /**
     * Records from the last non-empty response; an index here matches the position used to read
     * adapter.selectedItems.
     */
    private List<ApplicationListResponse.ApplicationSummary> courierList;
    /**
     * Kept as a field so onClick can dismiss the sheet before acting on either of its buttons.
     */
    private Dialog bottomSheetDialog;
    /**
     * Filled from intent extras in onCreate: appStatus filters the list request and appTitle
     * prefixes the selection count in the title. Both stay empty when the app_status extra is
     * absent.
     */
    private String appStatus = "", appTitle = "";
    /**
     * Shared by the list fetch and the submit call; each request replaces it, and both callbacks
     * of a request dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout relativeLayout;
    private FloatingActionButton fab;
    private FrameLayout frameLayout;
    private EditText courierNameInput, docketNumberInput;
    private SweetAlertDialog sweetDialog;
    private Button confirmButton, cancelButton;

    /**
     * Dismisses a visible earlier message first so only the latest one is on screen, then shows
     * the new one for the long duration on frameLayout; any exception is swallowed.
     */
    private void showSnackbar(String msg) {
        try {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(frameLayout, msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {
        }
    }

    /**
     * Must run after setContentView because it looks up views in the inflated layout, and before
     * loadCourierApps, which needs apiService and session.
     */
    private void initViews() {
        connectionChecker = new ConnectionHelper(this);
        session= new PreferenceHelper(this);

        apiService = RetrofitClient.getRetrofit().create(ApiService.class);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_send_courier);
        frameLayout=(FrameLayout) findViewById(R.id.frame_main_send_courier);
        relativeLayout=(RelativeLayout)findViewById(R.id.rel_send_courier);
        fab = (FloatingActionButton)findViewById(R.id.fab_send_courier);
        courierNameInput=(EditText)findViewById(R.id.et_courier_name);
        docketNumberInput=(EditText)findViewById(R.id.et_docket_number);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only the floating button is wired here; the sheet buttons are wired each time
        // showConfirmSheet builds a new sheet.
        fab.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable spinner, then requests the applications with appStatus for the stored
     * dealer id; Retrofit on Android delivers the callback on the main thread, so it can change
     * views directly.
     */
    private void loadCourierApps(){

        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {

        }

        apiService.getApplicationsByStatus("app_list",appStatus,session.getDealerId())
                .enqueue(new Callback<ApplicationListResponse>() {
                    @Override
                    public void onFailure(Call<ApplicationListResponse> call, Throwable t) {
                        /** dismiss loader if showing */
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                        showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                    }

                    @Override
                    public void onResponse(Call<ApplicationListResponse> call, Response<ApplicationListResponse> response) {

                        /** dismiss loader if showing */
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                        // Non-2xx codes fall to the else branch; network errors reach onFailure
                        // instead.
                        if (response.isSuccessful())
                        {
                            // check status
                            if(response.body().getTotal()>0)
                            {
                                // assign list
                                courierList =response.body().getRecords();
                                // With records, the list area and the submit button become visible
                                // and a new adapter replaces any earlier one on the list.
                                relativeLayout.setVisibility(View.VISIBLE);
                                fab.setVisibility(View.VISIBLE);

                                adapter = new SendCourierAdapter(Activity_Send_Courier.this, courierList);

                                recyclerView.setAdapter(adapter);

                            }
                            else
                            {
                                // A total of zero hides the form and the button, so nothing can be
                                // submitted for an empty list.
                                relativeLayout.setVisibility(View.GONE);
                                fab.setVisibility(View.GONE);
                                showSnackbar(getResources().getString(R.string.title_no_records));
                            }

                        } else {
                            showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                        }

                    }
                });

    }

    /**
     * Builds a fresh sheet on each call and binds its two buttons to this activity, so onClick
     * tells them apart by id; if building fails, the exception is swallowed and no sheet appears.
     */
    private void showConfirmSheet(){
        try {

            bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setContentView(R.layout.bottom_sheet_layout);
            TextView textView = bottomSheetDialog.findViewById(R.id.txtBottomSheetTitle);

            /** Show headline*/
            textView.setText(getResources().getString(R.string.title_confirm_sending_courier));

            confirmButton = bottomSheetDialog.findViewById(R.id.btnConfirmRegister);
            cancelButton = bottomSheetDialog.findViewById(R.id.btnCancelRegistration);

            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.show();

        }catch(Exception e){}
    }

    /**
     * Walks courierList by position and joins the app ids of positions marked true into a
     * comma-separated string. For example, with ids A, B and C and positions 0 and 2 selected, the
     * result is "A,C". The first match sets the string and later ones append after a comma, so
     * there is no leading comma.
     */
    private void submitCourierRequest(){

        String appIds="";
        int selectedCount=0;

        if(adapter.selectedItems!=null && adapter.selectedItems.size()>0)
        {

            for (int i = 0; i <courierList.size() ; i++) {
                if(adapter.selectedItems.get(i)==true)
                {
                    if(selectedCount==0)
                        appIds=courierList.get(i).getAppId();
                    else
                        appIds=appIds+","+courierList.get(i).getAppId();

                    selectedCount++;
                }
            }

            // selectedCount counts only the entries that are true, so it is checked apart from the
            // map size above.
            if(selectedCount>0)
            {

                try {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getResources().getString(R.string.permission_request));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                }

                // Sends the joined ids with the trimmed courier name and docket number; onClick
                // checked both inputs as non-empty before showing the sheet, but they are read
                // again here.
                apiService.updateCourier("add_courier"
                        , appIds
                        , courierNameInput.getText().toString().trim()
                        , docketNumberInput.getText().toString().trim())
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                /** dismiss loader if showing */
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception ignored) {
                                }
                                showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                            }

                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                                /** dismiss loader if showing */
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception ignored) {
                                }

                                if (response.isSuccessful())
                                {
                                    try {

                                        // Status 1 gets a success dialog and any other status an
                                        // error dialog; in both cases the server's message is the
                                        // body text.
                                        if(response.body().getStatus()==1) {
                                            sweetDialog = new SweetAlertDialog(Activity_Send_Courier.this, SweetAlertDialog.SUCCESS_TYPE);
                                            sweetDialog.setTitleText(getResources().getString(R.string.sorder_good_job));
                                        }else {
                                            sweetDialog = new SweetAlertDialog(Activity_Send_Courier.this, SweetAlertDialog.ERROR_TYPE);
                                            sweetDialog.setTitleText(getResources().getString(R.string.sorder_oops));
                                        }

                                        sweetDialog.setContentText(response.body().getMessage());

                                        // Not cancelable, so the dialog closes only through its
                                        // confirm button, whose listener is replaced below.
                                        sweetDialog.setCancelable(false);
                                        sweetDialog.show();
                                        // The new listener closes the dialog and finishes the
                                        // activity only when the status was 1; on an error the
                                        // user stays to change the selection or the inputs.
                                        sweetDialog.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sweetDialog.dismissWithAnimation();
                                                sweetDialog.cancel();
                                                if(response.body().getStatus()==1) {
                                                    finish();
                                                }
                                            }
                                        });
                                    }catch (Exception e){

                                    }

                                } else {
                                    showSnackbar(getResources().getString(R.string.something_went_wrong_try_again));
                                }

                            }
                        });
            }else{
                showSnackbar(getResources().getString(R.string.title_valid_courier_app_id));
            }
        }else{
            showSnackbar(getResources().getString(R.string.title_valid_courier_app_id));
        }
    }

    /**
     * Appends the number of entries in the reported selection map to the title, e.g. "Title (3)";
     * onCreate starts it at "(0)".
     */
    @Override
    public void onSelectionChanged(SparseBooleanArray selectedPositions) {
        if(selectedPositions!=null){
            setTitle(appTitle+" ("+selectedPositions.size()+")");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Dispatches the floating button and the two sheet buttons by their view ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab_send_courier:

                // check validation before showing confirmation bottom sheet
                if(TextUtils.isEmpty(courierNameInput.getText().toString().trim())){
                    showSnackbar(getResources().getString(R.string.title_valid_courier));
                }
                else if(TextUtils.isEmpty(docketNumberInput.getText().toString().trim())){
                    showSnackbar(getResources().getString(R.string.title_valid_docket_no));
                }
                else {
                    // check id selected
                    if(adapter.selectedItems!=null && adapter.selectedItems.size()>0)
                        showConfirmSheet();
                    else
                        showSnackbar(getResources().getString(R.string.title_valid_courier_app_id));
                }

                break;

            case R.id.btnCancelRegistration:
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
                break;

            // Confirm closes the sheet and then submits; submitCourierRequest checks the selection
            // again and only shows a message if none is marked.
            case R.id.btnConfirmRegister:
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
                submitCourierRequest();
                break;
        }
    }

    /**
     * Reads the extras before setting the title so that the title carries appTitle, and calls
     * initViews before the connectivity check, because connectionChecker is created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_courier);

        if (getIntent().hasExtra("app_status")) {
            appTitle = getIntent().getExtras().getString("app_title");
            appStatus = getIntent().getExtras().getString("app_status");
        }

        setTitle(appTitle+" (0)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

        // load apps
        if (connectionChecker.isConnected())
        {
            loadCourierApps();
        }else{
            try {
                // When starting offline, shows an indefinite message whose retry action calls
                // loadCourierApps directly, without checking the connection again.
                Snackbar snackbar = Snackbar.make(frameLayout, R.string.connection_lost, Snackbar.LENGTH_INDEFINITE);
                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                snackbar.setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCourierApps();
                    }
                });
                snackbar.show();

            } catch (Exception ignored) {

            }
        }
    }

}
