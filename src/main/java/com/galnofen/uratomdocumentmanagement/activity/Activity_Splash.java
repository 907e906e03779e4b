/*
 * Starts the app: it stores version and device details in preferences, makes sure five runtime
 * permissions are granted, and then asks the server for the current version before opening the
 * login screen. onCreate either requests the missing permissions or calls loadAppConfig at once;
 * after a request, onRequestPermissionsResult continues only if all five were granted.
 * loadAppConfig compares the stored version code with the server's version. Depending on the
 * force-update flag, it shows an update prompt with or without a way to skip it, or it opens
 * Activity_Login. Failures show a persistent message whose action runs the version check again.
 */
package com.galnofen.uratomdocumentmanagement.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;
import com.galnofen.uratomdocumentmanagement.response.AppVersionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Splash extends Activity
{
    // variables
    private PreferenceHelper session;
    private LinearLayout mainLayout;
    private ApiService apiService;
    private String androidId;
    private PackageInfo packageInfo = null;
    private ProgressDialog progressDialog;
    private SweetAlertDialog sweetDialog;
    /**
     * Requested together under request code 100; onRequestPermissionsResult checks the results in
     * this same order, so changing this array also means changing that check.
     */
    private final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Back closes the splash screen instead of using the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        session= new PreferenceHelper(this);
        mainLayout=findViewById(R.id.linearmainsplash);
        // Marks the first launch as past; this is set on every start, before any other work.
        session.setFirstTime(false);

        apiService = RetrofitClient.getRetrofit().create(ApiService.class);

        try {
            // The device id stays null if the lookup throws, and it is then saved as null with the
            // version details below.
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        try {
            // The version code saved here is what loadAppConfig later compares with the server's
            // version; if this lookup throws, nothing is saved and whatever preferences already
            // hold is compared instead.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Device model and OS release joined by " :: ", for example a model name followed by a
            // release number.
            String build = android.os.Build.MODEL + " :: " + android.os.Build.VERSION.RELEASE;

            // save app detail in preferences
            session.saveAppVersion(packageInfo.versionCode, packageInfo.versionName, androidId, build);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below Android 6.0 permissions are granted at install time, so the version check starts
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(Activity_Splash.this, permissions, 100);
            } else {
                loadAppConfig();
            }
        }else {
            loadAppConfig();
        }

    }

    /**
     * Runs once permissions are settled and again from each retry action; it shows a spinner and
     * fetches the server's version and force-update flag.
     */
    private void loadAppConfig() {

        try {
            //show a progress dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.app_config_verify));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {

        }

        apiService.getVersion()
                .enqueue(new Callback<AppVersionResponse>() {
                    @Override
                    public void onFailure(Call<AppVersionResponse> call, Throwable t) {
                        /** dismiss loader if showing */
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                        try {
                            // Indefinite, so the message stays until the user acts; its action
                            // runs loadAppConfig again, which shows a new spinner.
                            Snackbar snackbar = Snackbar.make(mainLayout, R.string.something_went_wrong, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setActionTextColor(getResources().getColor(R.color.white));
                            snackbar.setAction(R.string.title_try_again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadAppConfig();
                                }
                            });
                            snackbar.show();

                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onResponse(Call<AppVersionResponse> call, Response<AppVersionResponse> response) {

                        /** dismiss loader if showing */
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                        if (response.isSuccessful()) {

                            // compare local app version with API app version and redirect on play store
                            if(!TextUtils.isEmpty(response.body().getAppVersion()) && !TextUtils.isEmpty(response.body().getForceUpdate()) && Integer.parseInt(response.body().getForceUpdate())==1) {

                                // Force update (flag 1): an older installed build gets a dialog
                                // whose only button opens the store, with no way to skip it; an
                                // equal or newer build goes to login. For example, a stored code
                                // of 5 and a server version of "6" show the dialog.
                                if (session.getAppVerCode() < Integer.parseInt(response.body().getAppVersion())) {

                                    try {
                                        sweetDialog = new SweetAlertDialog(Activity_Splash.this, SweetAlertDialog.SUCCESS_TYPE);
                                        sweetDialog.setTitleText(getResources().getString(R.string.title_app_update));
                                        sweetDialog.setContentText(getResources().getString(R.string.title_new_version_available));
                                        sweetDialog.setCancelable(false);
                                        sweetDialog.show();

                                        // The library's confirm button exists once the dialog is
                                        // shown; it gets new text and a listener that opens the
                                        // store.
                                        Button btn = sweetDialog.findViewById(R.id.confirm_button);
                                        btn.setText(R.string.title_update_now);

                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sweetDialog.dismissWithAnimation();
                                                sweetDialog.cancel();

                                                try {
                                                    // Opens the store app through its market link; if no
                                                    // app handles that scheme, the
                                                    // ActivityNotFoundException falls back to the
                                                    // store's web page. In both cases the splash
                                                    // finishes.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galnofen.uratomdocumentmanagement")));
                                                    finish();
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galnofen.uratomdocumentmanagement")));
                                                    finish();
                                                }

                                            }
                                        });
                                    }catch(Exception e){

                                    }
                                }else{
                                    startActivity(new Intent(Activity_Splash.this, Activity_Login.class));
                                    finish();
                                }
                            }
                            else if(!TextUtils.isEmpty(response.body().getAppVersion()) && !TextUtils.isEmpty(response.body().getForceUpdate()) && Integer.parseInt(response.body().getForceUpdate())==0){

                                // Optional update (flag 0): the same version test applies, but the
                                // dialog also has a not-now button that continues to login.
                                if (session.getAppVerCode() < Integer.parseInt(response.body().getAppVersion())) {

                                    try {

                                        sweetDialog = new SweetAlertDialog(Activity_Splash.this, SweetAlertDialog.SUCCESS_TYPE);
                                        sweetDialog.setTitleText(getResources().getString(R.string.title_app_update));
                                        sweetDialog.setContentText(getResources().getString(R.string.title_new_version_available));
                                        sweetDialog.setCancelable(false);
                                        sweetDialog.show();
                                        sweetDialog.setCancelText(getResources().getString(R.string.title_not_now));
                                        sweetDialog.showCancelButton(true);

                                        Button btn = sweetDialog.findViewById(R.id.confirm_button);
                                        btn.setText(R.string.title_update_now);

                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sweetDialog.dismissWithAnimation();
                                                sweetDialog.cancel();

                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galnofen.uratomdocumentmanagement")));
                                                    finish();
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galnofen.uratomdocumentmanagement")));
                                                    finish();
                                                }

                                            }
                                        });

                                        (sweetDialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Skipping the update continues to login, just as an
                                                // up-to-date build does.
                                                startActivity(new Intent(Activity_Splash.this, Activity_Login.class));
                                                finish();
                                            }
                                        });

                                    }catch (Exception e){

                                    }
                                } else {
                                    startActivity(new Intent(Activity_Splash.this, Activity_Login.class));
                                    finish();
                                }

                            }else {
                                // Any other flag value, or an empty version or flag, goes straight
                                // to login.
                                startActivity(new Intent(Activity_Splash.this, Activity_Login.class));
                                finish();
                            }

                        } else{
                            // An unsuccessful HTTP status gets the same retry message as a network
                            // failure.
                            try {
                                Snackbar snackbar = Snackbar.make(mainLayout, R.string.something_went_wrong, Snackbar.LENGTH_INDEFINITE);
                                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                                snackbar.setAction(R.string.title_try_again, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadAppConfig();
                                    }
                                });
                                snackbar.show();

                            } catch (Exception ignored) {

                            }
                        }

                    }
                });
    }

    /**
     * A non-cancelable notice whose only button closes the splash screen; it is shown when a
     * permission is refused, so the app goes no further.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.permission_request)).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener()  {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setIcon(R.mipmap.ic_launcher).show();
    }

    /**
     * Only request code 100, the one used in onCreate, is handled; results for any other code are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // All five must be granted, in the order of permissions. An interrupted request returns
            // empty arrays, which also leads to the error dialog.
            if (grantResults.length == 5 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED  && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                loadAppConfig();
            } else {
                showErrorDialog(getResources().getString(R.string.permissions_has_not_grant));
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below Android 6.0, or with a null
     * context or array, it returns true without checking, and an empty array also gives true.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
