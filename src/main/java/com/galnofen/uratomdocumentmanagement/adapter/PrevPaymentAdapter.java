/*
 * Lists earlier payment records in a RecyclerView, each row showing the outstanding amount, the
 * amount paid, the payment date, the payment method and a receipt icon. onCreateViewHolder and
 * onBindViewHolder delegate to inflateViewHolder and bindItem, which fill a PrevPaymentViewHolder
 * from the record at that position. Tapping the receipt icon opens a dialog that loads the receipt
 * image with Glide. The dialog is kept in a field, so opening another one first dismisses it. The
 * record list is held by reference and must be non-null for getItemCount.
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
import com.galnofen.uratomdocumentmanagement.response.PaymentListResponse;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrevPaymentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PaymentListResponse.PaymentRecord> items;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat isoDateFormat;
    /**
     * Holds only the most recently opened receipt dialog. showFullScreenImage reads it to close
     * that dialog before building a new one.
     */
    private Dialog dialog;


    public PrevPaymentAdapter(Context context, List<PaymentListResponse.PaymentRecord> items) {
        this.context = context;

        this.items = items;

        // Created once per adapter with Locale.ENGLISH. isoDateFormat parses the stored date and
        // displayDateFormat renders it as day-month-year.
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * Callers pass an empty heading, so the title is blank. The dialog is not cancelable, which
     * leaves the close button as its only way out. An exception anywhere in building or showing it
     * is caught, and then no dialog appears.
     */
    private void showFullScreenImage(String heading,String url) {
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
                            // For an unknown host the spinner stays visible; for any other error
                            // it is hidden. Both callbacks return false, so Glide still runs its
                            // default handling on the ImageView target.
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

    public PrevPaymentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_prev_payment_details,
                parent, false);
        return new PrevPaymentViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PrevPaymentViewHolder) holder, position);
    }


    public void bindItem(PrevPaymentViewHolder holder, int position) {
        final PaymentListResponse.PaymentRecord record = items.get(position);

        // An empty outstanding value shows the 0.0 fallback.
        if(!TextUtils.isEmpty(record.getOutstanding())){
            holder.outstandingAmountView.setText(context.getResources().getString(R.string.title_outstanding) + " " + record.getOutstanding());
        }
        else {
            // The fallback concatenates the double 0.0 directly onto the label. Unlike the filled
            // branch, no space separates the label from the number.
            holder.outstandingAmountView.setText(context.getResources().getString(R.string.title_outstanding) + 0.0);
        }

        // The paid amount follows the same rule: label, space and value when present, and the
        // label with 0.0 appended when empty.
        if(!TextUtils.isEmpty(record.getPayAmount())){
            holder.payAmountView.setText(context.getResources().getString(R.string.title_payable_amount) + " " + record.getPayAmount());
        }
        else{
            holder.payAmountView.setText(context.getResources().getString(R.string.title_payable_amount) + 0.0);
        }


        if(!TextUtils.isEmpty(record.getDateOfPayment())){
            try {
                // Only the first ten characters are parsed as yyyy-MM-dd and redisplayed as
                // dd-MM-yyyy, without the label. A shorter or malformed value throws. The
                // exception is swallowed and the view is not set during this bind.
                Date paymentDate = isoDateFormat.parse(record.getDateOfPayment().substring(0,10));
                holder.payDateView.setText(displayDateFormat.format(paymentDate));
            }
            catch (Exception ee){

            }
        }
        else{
            holder.payDateView.setText(context.getResources().getString(R.string.title_date_of_payment) + ": ");
        }

        // Codes "1" to "4" select the DD, cheque, RTGS and cash labels. Another non-empty code
        // matches no branch and leaves the view's text unchanged, while an empty code clears it.
        if(!TextUtils.isEmpty(record.getPaymentBy())){
            if(record.getPaymentBy().equals("1")){
                holder.payTypeView.setText(context.getResources().getString(R.string.title_dd));
            }
            else if(record.getPaymentBy().equals("2")){
                holder.payTypeView.setText(context.getResources().getString(R.string.title_cheque));
            }
            else if(record.getPaymentBy().equals("3")){
                holder.payTypeView.setText(context.getResources().getString(R.string.title_rtgs));
            }
            else if(record.getPaymentBy().equals("4")){
                holder.payTypeView.setText(context.getResources().getString(R.string.title_cash));
            }
        }
        else{
            holder.payTypeView.setText("");
        }

        // The listener is set again on every bind, so a recycled row opens the receipt of its
        // current record. Both the receipt name and its base URL must be non-empty. The full image
        // URL is the base followed by the name.
        holder.receiptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(record.getPaymentReceipt()) && !TextUtils.isEmpty(record.getUrlPaymentReceipt())){
                    showFullScreenImage("",record.getUrlPaymentReceipt() + record.getPaymentReceipt());
                }
                else{
                    Toast.makeText(context, context.getResources().getString(R.string.title_no_receipt), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Holds the five row views, found once in the inflated item layout.
     */
    public class PrevPaymentViewHolder extends RecyclerView.ViewHolder {

        final ImageView receiptImage;
        final TextView outstandingAmountView;
        final TextView payAmountView;
        final TextView payDateView;
        final TextView payTypeView;

        PrevPaymentViewHolder(View itemView) {
            super(itemView);
            receiptImage = (ImageView) itemView.findViewById(R.id.img_prev_pay_receipt);
            outstandingAmountView = (TextView) itemView.findViewById(R.id.txt_prev_out_standing_amount);
            payAmountView = (TextView) itemView.findViewById(R.id.txt_prev_pay_amount);
            payDateView = (TextView) itemView.findViewById(R.id.txt_prev_pay_date);
            payTypeView = (TextView) itemView.findViewById(R.id.txt_prev_pay_type);

        }
    }


}
