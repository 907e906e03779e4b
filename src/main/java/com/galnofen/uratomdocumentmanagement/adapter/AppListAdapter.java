/*
 * Feeds a RecyclerView with one card per application summary; a single adapter-wide status code
 * picks the row layout, the status text colour, which action buttons appear and where their taps
 * lead. A tap either starts another screen with the application id, status and title as extras, or
 * calls the API through Retrofit. The meter-charge and payment lookups list their records in a
 * bottom sheet. The certificate lookup builds a file URL and hands it to the system
 * DownloadManager. All three lookups share one progress-dialog field, shown before the request is
 * queued and dismissed in both callbacks; the bottom-sheet field likewise holds whichever sheet
 * was opened last.
 */
package com.galnofen.uratomdocumentmanagement.adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Edit_Customer_Registration;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Meter_Charge;
import com.galnofen.uratomdocumentmanagement.activity.Activity_Payment;
import com.galnofen.uratomdocumentmanagement.network.ApiService;
import com.galnofen.uratomdocumentmanagement.network.RetrofitClient;
import com.galnofen.uratomdocumentmanagement.response.ApplicationDetailsResponse;
import com.galnofen.uratomdocumentmanagement.response.ApplicationListResponse;
import com.galnofen.uratomdocumentmanagement.response.MeterChargeListResponse;
import com.galnofen.uratomdocumentmanagement.response.PaymentListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every row is bound against the same appStatus given to the constructor, so all rows take the
 * same branch in bindHolder; only the status-12 case and the tap handlers also read values from
 * the row's own summary.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies resources, progress dialogs, bottom sheets, the download service and startActivity
     * for every handler below.
     */
    private final Context context;
    private List<ApplicationListResponse.ApplicationSummary> applications;
    /**
     * Both inner adapters are rebuilt each time their sheet opens, so each holds only the list
     * current at that moment.
     */
    private PrevPaymentAdapter previousPaymentAdapter;
    private MeterChargeAdapter meterChargeAdapter;
    /**
     * appStatus is compared after trimming in bindHolder; appTitle is only passed on to started
     * screens as the resAppTitle extra.
     */
    private String appStatus, appTitle;
    /**
     * Shared by all three fetch methods; each fetch replaces it, so a callback dismisses whichever
     * dialog was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * The close icons dismiss through this field rather than a local, so they act on the sheet
     * opened most recently.
     */
    private Dialog bottomSheet;
    /**
     * The filtered list handed to the previous-payments sheet; fetchPreviousPayments replaces it
     * with a new empty list before each request.
     */
    private List<PaymentListResponse.PaymentRecord> previousPayments;

    private ApiService apiService;
    private View inflatedView;
    /**
     * Raw records from the last payment response, before zero-amount entries are dropped.
     */
    private List<PaymentListResponse.PaymentRecord> appPayments;
    /**
     * Locale.ENGLISH keeps digits and parsing independent of the device language.
     */
    private SimpleDateFormat displayDateFormat, apiDateFormat;
    private Uri downloadUri;
    private DownloadManager downloadManager;
    /**
     * Set by the meter-charge response and read by showMeterCharges, so it must be filled before
     * that sheet is built.
     */
    private List<MeterChargeListResponse.MeterChargeRecord> meterCharges;


    /**
     * The list is kept by reference, not copied, so changes made by the caller appear here only
     * after the matching RecyclerView notify call. The Retrofit service and the download service
     * are looked up once here and reused by every tap.
     */
    public AppListAdapter(Context context, List<ApplicationListResponse.ApplicationSummary> applications, String appStatus, String appTitle) {
        this.context = context;
        this.applications = applications;
        this.appStatus = appStatus;
        this.appTitle = appTitle;
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }


    /**
     * Shows a blocking spinner, asks the API for the application's meter-charge records and, if
     * any come back, lists them in a bottom sheet through showMeterCharges.
     */
    private void fetchMeterCharges(String appId) {

        // Any exception while building or showing the dialog is swallowed, so the request below is
        // still sent, just without a spinner.
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getResources().getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ignore) {

        }

        // The first argument is the action name the API expects for this lookup.
        Call<MeterChargeListResponse> call = apiService.getMeterCharges("get_meter_charge", appId);

        // The call runs in the background; on Android, Retrofit delivers these callbacks on the
        // main thread, so touching dialogs and views inside them is allowed.
        call.enqueue(new Callback<MeterChargeListResponse>() {
            @Override
            public void onResponse(Call<MeterChargeListResponse> call, Response<MeterChargeListResponse> response) {
                try {
                    // Checked before dismissing because the dialog may never have been shown if
                    // the try block above failed.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignore) {
                }

                // The sheet opens only when the response reports a positive total and the record
                // list is non-empty; otherwise the tap ends with no visible result beyond the
                // spinner closing.
                if (response.isSuccessful() && response.body().getTotal() > 0) {
                    meterCharges = response.body().getRecords();
                    if (meterCharges != null && meterCharges.size() > 0) {
                        showMeterCharges();
                    }
                }
            }

            // A failed request only closes the spinner; no message is shown.
            @Override
            public void onFailure(Call<MeterChargeListResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignore) {

                }
            }
        });

    }

    /**
     * Queues a download of the certificate through the system DownloadManager, naming the saved
     * file after the certificate number.
     */
    private void downloadCertificate(String url, String certificate_no) {

        downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data are both allowed but roaming is not, so a roaming device holds the
        // download until it is off roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Download Certificate : " + certificate_no)
                .setVisibleInDownloadsUi(true);

        // The extension is chosen by the first match in this order: a URL with ".docx" contains
        // ".doc" and is saved as number.doc, and ".jpeg" is saved as number.jpg. If nothing
        // matches, no destination is set here.
        if (url.contains(".pdf")) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + "Uratom" + "/" + "Certificate No" + "/" + certificate_no + ".pdf");
        } else if (url.contains(".doc")) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + "Uratom" + "/" + "Certificate No" + "/" + certificate_no + ".doc");
        } else if (url.contains(".png")) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + "Uratom" + "/" + "Certificate No" + "/" + certificate_no + ".png");
        } else if (url.contains(".jpg") || url.contains(".jpeg")) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + "Uratom" + "/" + "Certificate No" + "/" + certificate_no + ".jpg");
        }

        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The download id returned by enqueue is not kept, so progress is not tracked here.
        downloadManager.enqueue(request);
    }


    /**
     * Builds and shows a bottom sheet listing previousPayments; it is only called from
     * fetchPreviousPayments after that list has been filled.
     */
    private void showPreviousPayments() {

        bottomSheet = new BottomSheetDialog(this.context);

        bottomSheet.setContentView(R.layout.layout_bottom_sheet_previous_payment);

        ImageView imgPrevPayClose = bottomSheet.findViewById(R.id.img_prev_pay_close);
        RecyclerView recyclerViewPrevPayment = bottomSheet.findViewById(R.id.recycler_view_previous_payment);
        // Closing goes through the bottomSheet field, which still points at this sheet unless
        // another sheet has been opened since.
        imgPrevPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        recyclerViewPrevPayment.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerViewPrevPayment.setItemAnimator(new DefaultItemAnimator());
        previousPaymentAdapter = new PrevPaymentAdapter(this.context, this.previousPayments);
        recyclerViewPrevPayment.setAdapter(previousPaymentAdapter);
        // Cancelable, so a back press or an outside tap also closes the sheet.
        bottomSheet.setCancelable(true);
        bottomSheet.show();
    }


    /**
     * Loads the payment records for one application, drops those whose amount is exactly "0", and
     * shows the rest in the previous-payments sheet.
     */
    private void fetchPreviousPayments(String appId) {
        previousPayments = new ArrayList<>();
        try {
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getResources().getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ignore) {

        }
        Call<PaymentListResponse> call = apiService.getPayments("get_app_payment", appId);

        call.enqueue(new Callback<PaymentListResponse>() {
            @Override
            public void onResponse(Call<PaymentListResponse> call, Response<PaymentListResponse> response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                // Nothing is shown unless the response reports a positive total and the record
                // list is non-empty.
                if (response.isSuccessful() && response.body().getTotal() > 0) {
                    appPayments = response.body().getRecords();
                    if (appPayments != null && appPayments.size() > 0) {
                        // skip payments with an amount of "0"
                        for (PaymentListResponse.PaymentRecord paymentRecord : appPayments) {
                            // The test is an exact text match: an amount of "0" is dropped, while
                            // "0.00", an empty amount or a null amount is kept.
                            if (!TextUtils.isEmpty(paymentRecord.getPayAmount()) && paymentRecord.getPayAmount().equals("0")) {
                            } else
                                previousPayments.add(paymentRecord);
                        }
                        // Runs after the loop even if every record was dropped, in which case the
                        // sheet opens with an empty list.
                        showPreviousPayments();
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentListResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignore) {
                }
            }
        });

    }


    /**
     * Same construction as the previous-payments sheet, but with the meter-details layout and the
     * meterCharges list set by fetchMeterCharges.
     */
    private void showMeterCharges() {

        bottomSheet = new BottomSheetDialog(this.context);

        bottomSheet.setContentView(R.layout.layout_bottom_sheet_meter_details);

        ImageView imgMeterClose = bottomSheet.findViewById(R.id.img_prev_meter_close);
        RecyclerView recyclerViewMeterCharge = bottomSheet.findViewById(R.id.recycler_view_previous_meter_charge);
        imgMeterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        recyclerViewMeterCharge.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerViewMeterCharge.setItemAnimator(new DefaultItemAnimator());
        meterChargeAdapter = new MeterChargeAdapter(this.context, this.meterCharges);
        recyclerViewMeterCharge.setAdapter(meterChargeAdapter);
        bottomSheet.setCancelable(true);
        bottomSheet.show();
    }


    /**
     * Fetches the application's details, joins the certificate base URL with the certificate file
     * name, and passes the result to downloadCertificate.
     */
    private void fetchCertificateUrl(String appId) {

        try {
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getResources().getString(R.string.permission_request));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ignore) {

        }

        // Uses the "app_edit" action to get the full details record, which carries both URL parts
        // and the certificate number.
        Call<ApplicationDetailsResponse> call = apiService.getApplicationDetail("app_edit", appId);
        call.enqueue(new Callback<ApplicationDetailsResponse>() {
            @Override
            public void onResponse(Call<ApplicationDetailsResponse> call, Response<ApplicationDetailsResponse> response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (response.isSuccessful()) {
                    if (response.body().getTotal() > 0) {
                        ApplicationDetailsResponse.DocumentUrls urls = response.body().getRecords();
                        ApplicationDetailsResponse.ApplicationDetails details = response.body().getRecords().getDetails();
                        // Both the base URL and the file name must be non-empty; if either is
                        // missing the tap ends quietly after the spinner closes.
                        if (!TextUtils.isEmpty(urls.getUrlCertificate()) && !TextUtils.isEmpty(details.getCertificateFile())) {
                            // Each part is trimmed before joining, so a base of "X/ " and a file
                            // of " C7.pdf" give "X/C7.pdf", which then matches the ".pdf" case
                            // when saved.
                            String url = urls.getUrlCertificate().trim() + details.getCertificateFile().trim();
                            downloadCertificate(url, details.getCertificateNo());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplicationDetailsResponse> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignore) {
                }
            }
        });


    }

    /**
     * getItemViewType is not overridden, so viewType is 0 for every row and the layout choice
     * rests on appStatus alone.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns an AppViewHolder.
        bindHolder((AppViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per application summary in the list given to the constructor.
        return applications.size();
    }


    /**
     * Looks up its views by id once, when the row is inflated, so binding only sets text, colour,
     * visibility and listeners.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        final TextView appCode;
        final TextView applicantName;
        final TextView appType;
        final TextView discom;
        final TextView appStatus;
        final TextView editButton;
        final TextView rooftopCapacity;
        final ImageView certificateDownload;
        final TextView meterChargeButton;
        final TextView appDate;

        AppViewHolder(View view) {
            super(view);
            appCode = itemView.findViewById(R.id.txt_app_code);
            applicantName = itemView.findViewById(R.id.txt_app_list_applicant_name);
            appType = itemView.findViewById(R.id.txt_app_type);
            discom = itemView.findViewById(R.id.txt_discom);
            appStatus = itemView.findViewById(R.id.txt_app_list_status);
            editButton = itemView.findViewById(R.id.txt_app_list_edit);
            rooftopCapacity = itemView.findViewById(R.id.txt_rof_top_capacity);
            certificateDownload = itemView.findViewById(R.id.imgCertificateDownload);
            meterChargeButton = itemView.findViewById(R.id.txt_app_list_meter_charge);
            appDate = itemView.findViewById(R.id.txt_app_date);
        }
    }

    /**
     * Inflates the row layout chosen by the adapter-wide status and wraps it in a holder.
     */
    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        // Status 10, 11 or 12 use the meter-payment row layout; every other status uses the plain
        // application row.
        if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.equals("10") || this.appStatus.equals("11") || this.appStatus.equals("12"))
            this.inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_meter_payment, parent, false);
        else
            this.inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_app_list, parent, false);
        // inflatedView holds only the most recently inflated row; it is returned here and not read
        // anywhere else.
        return new AppViewHolder(this.inflatedView);
    }

    /**
     * Fills one row from its summary, then styles the status text and shows buttons according to
     * the adapter status, and finally attaches the three tap handlers.
     */
    public void bindHolder(AppViewHolder holder, final int position) {


        // A null or empty list leaves the row unbound.
        if (applications != null && applications.size() > 0) {

            final ApplicationListResponse.ApplicationSummary summary = applications.get(position);

            holder.appCode.setText(summary.getAppCode());
            holder.applicantName.setText(summary.getConsumerName());
            // Type "1" shows the residential label; any other value shows the non-residential one.
            if (summary.getAppType().equals("1")) {
                holder.appType.setText(this.context.getResources().getString(R.string.title_residenet));
            } else holder.appType.setText(this.context.getResources().getString(R.string.title_non_residenet));
            // The capacity is shown after the resource label and ": ", with no unit added here.
            holder.rooftopCapacity.setText(this.context.getResources().getString(R.string.title_roof_top_capacity) + ": " + summary.getRooftopCapacity());
            holder.discom.setText(summary.getDiscom());
            holder.appStatus.setText(summary.getStatusName());

            // The row date is left unset when the created time is empty or cannot be parsed.
            if (!TextUtils.isEmpty(summary.getCreatedTime())) {
                try {
                    // Only the first ten characters, in year-month-day order, are parsed, so any
                    // time part after them is ignored; the date is then shown in day-month-year
                    // order. A string shorter than ten characters throws and is swallowed by the
                    // catch.
                    Date createdDate = apiDateFormat.parse(summary.getCreatedTime().substring(0, 10));
                    holder.appDate.setText(displayDateFormat.format(createdDate));
                } catch (Exception ignore) {
                }
            }

            // Statuses 1 to 3 show the edit button, statuses 4 to 8 hide it, and each of these
            // sets its own status colour.
            if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("1")) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_pending_app_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("2")) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_document_rejected_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("3")) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_doc_re_upload_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("4")) {
                holder.editButton.setVisibility(View.GONE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_document_approved_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("5")) {
                holder.editButton.setVisibility(View.GONE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_courier_sent_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("6")) {
                holder.editButton.setVisibility(View.GONE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_courier_arrival_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("7")) {
                holder.editButton.setVisibility(View.GONE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_submit_to_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("8")) {
                holder.editButton.setVisibility(View.GONE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_geda_rejected_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("9")) {
                // Status 9 is the only branch that shows the certificate download icon; the edit
                // button here is relabelled for payment.
                holder.certificateDownload.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setText(this.context.getResources().getString(R.string.title_make_payment));
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_geda_approval_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("10")) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setText(this.context.getResources().getString(R.string.title_make_payment));
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_partial_payment_dark));

                holder.meterChargeButton.setVisibility(View.VISIBLE);
                // A meter-charge value that parses above zero labels the button for viewing
                // details, so "0" or empty means adding a charge. The same test decides in the tap
                // handler whether the sheet or the add screen opens.
                if (!TextUtils.isEmpty(summary.getIsMeterCharge()) && Double.parseDouble(summary.getIsMeterCharge()) > 0.0d)
                    holder.meterChargeButton.setText(this.context.getResources().getString(R.string.title_meter_charge_details));
                else
                    holder.meterChargeButton.setText(this.context.getResources().getString(R.string.title_add_meter_charge));

            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("11")) {
                // Status 11 shares the meter-charge labelling of status 10 but relabels the edit
                // button for payment details.
                holder.meterChargeButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(summary.getIsMeterCharge()) && Double.parseDouble(summary.getIsMeterCharge()) > 0.0d)
                    holder.meterChargeButton.setText(this.context.getResources().getString(R.string.title_meter_charge_details));
                else
                    holder.meterChargeButton.setText(this.context.getResources().getString(R.string.title_add_meter_charge));
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setText(this.context.getResources().getString(R.string.title_pay_more_detail));
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_payment_dark));
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("12")) {

                // Status 12 always labels the meter button for details, then uses the row's own
                // status to choose the edit button label and colour.
                holder.meterChargeButton.setVisibility(View.VISIBLE);
                holder.meterChargeButton.setText(this.context.getResources().getString(R.string.title_meter_charge_details));

                // A row status of 10 styles the row like adapter status 10; a row status of 12
                // offers payment details instead.
                if (!TextUtils.isEmpty(summary.getStatus()) && summary.getStatus().equals("10")) {
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.editButton.setText(this.context.getResources().getString(R.string.title_make_payment));
                    holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_partial_payment_dark));
                } else if (!TextUtils.isEmpty(summary.getStatus()) && summary.getStatus().equals("12")) {
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.editButton.setText(this.context.getResources().getString(R.string.title_pay_more_detail));
                    holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_green_signal_discom_dark));
                }
            } else if (!TextUtils.isEmpty(this.appStatus) && this.appStatus.trim().equals("13")) {
                // Status 13 hides the edit button and only recolours the status text.
                holder.editButton.setVisibility(View.GONE);
                holder.appStatus.setTextColor(this.context.getResources().getColor(R.color.color_final_installation_dark));
            } else {
                // Any other status, including empty, hides the edit button and leaves the status
                // colour as set by the layout.
                holder.editButton.setVisibility(View.GONE);
            }

            // position is captured as final when the row is bound and used at tap time to read the
            // summary again from the list.
            holder.meterChargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (context != null) {

                        // A recorded meter charge above zero shows the existing charges in a sheet
                        // instead of opening the add screen.
                        if (!TextUtils.isEmpty(summary.getIsMeterCharge()) && Double.parseDouble(summary.getIsMeterCharge()) > 0.0d) {
                            fetchMeterCharges(applications.get(position).getAppId());
                        } else if (!TextUtils.isEmpty(appStatus) && appStatus.trim().equals("10") || appStatus.trim().equals("11")) {
                            Intent intent = new Intent(context, Activity_Meter_Charge.class);
                            intent.putExtra("app_id", applications.get(position).getAppId());
                            intent.putExtra("app_status", appStatus);
                            intent.putExtra("resAppTitle", appTitle);
                            context.startActivity(intent);
                        }
                    }

                }
            });

            // Picks the target screen from the adapter status and, for 11 and 12, from the row's
            // own status; paths that build an intent all add the title before starting it.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (context != null) {
                        Intent i;

                        // Statuses 9 and 10 both open the payment screen with the application id
                        // and status.
                        if (!TextUtils.isEmpty(appStatus) && appStatus.trim().equals("9")) {
                            i = new Intent(context, Activity_Payment.class);
                            i.putExtra("app_id", applications.get(position).getAppId());
                            i.putExtra("app_status", appStatus);
                        } else if (!TextUtils.isEmpty(appStatus) && appStatus.trim().equals("10")) {
                            i = new Intent(context, Activity_Payment.class);
                            i.putExtra("app_id", applications.get(position).getAppId());
                            i.putExtra("app_status", appStatus);
                        } else if (!TextUtils.isEmpty(appStatus) && appStatus.trim().equals("11") || appStatus.trim().equals("12")) {
                            // Unless the row status is exactly 10, no screen is started: a row
                            // status of 12 opens the previous-payments sheet, and any other value,
                            // including empty, does nothing.
                            if (TextUtils.isEmpty(applications.get(position).getStatus()) || (!applications.get(position).getStatus().equals("10"))) {
                                if (!TextUtils.isEmpty(applications.get(position).getStatus()) && applications.get(position).getStatus().equals("12")) {
                                    if (context != null)
                                        fetchPreviousPayments(applications.get(position).getAppId());
                                } else return;
                                return;
                            } else {
                                // A row status of 10 opens the payment screen and also passes that
                                // row status as app_status_temp.
                                i = new Intent(context, Activity_Payment.class);
                                i.putExtra("app_id", applications.get(position).getAppId());
                                i.putExtra("app_status", appStatus);
                                i.putExtra("app_status_temp", applications.get(position).getStatus());
                            }
                        } else {
                            // Every other adapter status, including 1 to 3 where the button shows,
                            // opens the customer registration edit screen.
                            i = new Intent(context, Activity_Edit_Customer_Registration.class);
                            i.putExtra("app_id", applications.get(position).getAppId());
                            i.putExtra("app_status", appStatus);
                        }
                        // Reached only by paths that built an intent, since the payment-sheet and
                        // no-action paths return earlier.
                        i.putExtra("resAppTitle", appTitle);
                        context.startActivity(i);
                    }
                }
            });

            // The icon is made visible only for status 9; a tap fetches the certificate for this
            // row's application id.
            holder.certificateDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows with an empty application id start no request.
                    if (applications != null && applications.size() > 0) {
                        if (!TextUtils.isEmpty(applications.get(position).getAppId())) {
                            fetchCertificateUrl(applications.get(position).getAppId());
                        }
                    }
                }
            });
        }
    }

}
