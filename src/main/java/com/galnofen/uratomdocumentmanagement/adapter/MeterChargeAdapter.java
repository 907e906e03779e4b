/*
 * Shows meter charge records in a RecyclerView, one row per record with the charge amount, whether
 * the discom quotation was paid, the creation date and a receipt icon. onCreateViewHolder and
 * onBindViewHolder forward to inflateViewHolder and bindItem, which fill a MeterChargeViewHolder
 * from the record at the given position. Tapping the receipt icon opens a dialog that loads the
 * receipt image through Glide. The adapter keeps that dialog in a field, so a new one replaces any
 * that is still showing. The record list is held by reference and must not be null, since
 * getItemCount reads its size.
 */
package com.galnofen.uratomdocumentmanagement.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.response.MeterChargeListResponse;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeterChargeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MeterChargeListResponse.MeterChargeRecord> items;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat isoDateFormat;

    private Dialog dialog;


    public MeterChargeAdapter(Context context, List<MeterChargeListResponse.MeterChargeRecord> items) {
        this.context = context;

        this.items = items;

        // Both formats use Locale.ENGLISH and are created once per adapter. isoDateFormat reads
        // the stored date, and displayDateFormat writes the day-month-year form shown in the row.
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * Builds a new non-cancelable dialog on each call, so only its close button dismisses it.
     * heading becomes the dialog title and url is handed to Glide. Any exception while building or
     * showing the dialog is caught, and then nothing is displayed.
     */
    private void showFullScreenImage(String heading,String url) {
        // Dismissing the previous dialog first keeps at most one receipt dialog on screen, since
        // the field only tracks the latest one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        try {
            dialog = new Dialog(context);
            dialog.setTitle(heading);
            dialog.setContentView(R.layout.layout_dialog_full_screen_image);
            dialog.setCancelable(false);

            final ImageView imgViewDisplay = (ImageView) dialog.findViewById(R.id.imgViewDisplay);
            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.imgBtnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pb_load_image);
            progressBar.setVisibility(View.VISIBLE);

            // Load the image from the url; the progress bar is hidden once it is ready
            Glide.with(context)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // An unknown host error leaves the spinner visible, and any other
                            // failure hides it. Returning false here and in onResourceReady lets
                            // Glide go on with its normal handling of the target.
                            if(e instanceof UnknownHostException) {
                                progressBar.setVisibility(View.VISIBLE);
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imgViewDisplay);


            dialog.show();
        }
        catch (Exception ee){

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public MeterChargeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_meter_charge_details,
                parent, false);
        return new MeterChargeViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MeterChargeViewHolder) holder, position);
    }


    public void bindItem(MeterChargeViewHolder holder, int position) {
        final MeterChargeListResponse.MeterChargeRecord record = items.get(position);

        // A non-empty charge is shown after the label and a space. Otherwise the double 0.0 is
        // concatenated straight onto the label, with no space between them.
        if(!TextUtils.isEmpty(record.getMeterCharge())){
            holder.amountView.setText(context.getResources().getString(R.string.title_meter_charge_adapter) + " " + record.getMeterCharge());
        }
        else {
            holder.amountView.setText(context.getResources().getString(R.string.title_meter_charge_adapter) + 0.0);
        }

        if(!TextUtils.isEmpty(record.getDiscomQuotePaid())){
            String discomVal = "";
            // Only "1" and "2" map to yes and no. Any other non-empty value shows the label and a
            // trailing space with nothing after it.
            if(record.getDiscomQuotePaid().equals("1")){
                discomVal = context.getResources().getString(R.string.title_yes);
            }
            else if(record.getDiscomQuotePaid().equals("2")){
                discomVal = context.getResources().getString(R.string.title_no);
            }
            holder.discomView.setText(context.getResources().getString(R.string.title_discom_quotation_paid_adapter) + " " + discomVal);
        }
        else{
            holder.discomView.setText(context.getResources().getString(R.string.title_discom_quotation_paid_adapter) + " ");
        }

        if(!TextUtils.isEmpty(record.getCreatedTime())){
            try {
                // The first ten characters are read as yyyy-MM-dd and shown as dd-MM-yyyy, without
                // the label. A value shorter than ten characters, or not in that form, throws. The
                // exception is swallowed and the date view is not set during this bind.
                Date createdTime = isoDateFormat.parse(record.getCreatedTime().substring(0,10));
                holder.dateView.setText(displayDateFormat.format(createdTime));
            }
            catch (Exception ee){

            }
        }
        else{
            holder.dateView.setText(context.getResources().getString(R.string.title_date_of_payment) + ": ");
        }

        // The listener is set again on every bind, so a recycled row always opens the receipt of
        // the record it now shows. The image URL is the base URL with the receipt file name
        // appended, and both must be non-empty.
        holder.receiptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(record.getChargeReceipt()) && !TextUtils.isEmpty(record.getUrlChargeReceipt())){
                    showFullScreenImage("",record.getUrlChargeReceipt() + record.getChargeReceipt());
                }
                else{
                    Toast.makeText(context, context.getResources().getString(R.string.title_no_meter_receipt), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Caches the four row views, looked up once from the inflated item layout.
     */
    public class MeterChargeViewHolder extends RecyclerView.ViewHolder {

        final ImageView receiptImage;
        final TextView amountView;
        final TextView discomView;
        final TextView dateView;

        MeterChargeViewHolder(View itemView) {
            super(itemView);
            receiptImage = (ImageView) itemView.findViewById(R.id.img_meter_charge_rceipt);
            amountView = (TextView) itemView.findViewById(R.id.tx_meter_charge_amount);
            discomView = (TextView) itemView.findViewById(R.id.txt_discom_quotation_paid);
            dateView = (TextView) itemView.findViewById(R.id.txt_meter_charege_date);
        }
    }


}
