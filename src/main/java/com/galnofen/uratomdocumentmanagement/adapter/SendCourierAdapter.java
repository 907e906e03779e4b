/*
 * Shows application summaries as checkable rows, tracks which positions are checked and reports
 * each change to the hosting screen. bindItem fills a SendCourierViewHolder with the application
 * code, the consumer name on the checkbox, rooftop capacity, type, discom, status and creation
 * date. The checked positions live in the public selectedItems array. The click listener updates
 * that array and then passes it whole to SelectionListener.onSelectionChanged. Binding reads the
 * same array to restore each checkbox.
 */
package com.galnofen.uratomdocumentmanagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.R;
import com.galnofen.uratomdocumentmanagement.response.ApplicationListResponse;
import com.galnofen.uratomdocumentmanagement.util.SelectionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SendCourierAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<ApplicationListResponse.ApplicationSummary> items;
    /**
     * Keyed by adapter position. Only checked positions are stored, because unchecking deletes the
     * key, so get returns false for any position that is absent.
     */
    public SparseBooleanArray selectedItems;
    private List<ApplicationListResponse.ApplicationSummary> filteredItems;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat isoDateFormat;
    private SelectionListener listener;


    public SendCourierAdapter(Context context, List<ApplicationListResponse.ApplicationSummary> items) {
        this.context = context;

        this.items = items;
        selectedItems = new SparseBooleanArray();
        filteredItems = new ArrayList<>();
        // The context is cast to Activity and then to SelectionListener. The listener is taken
        // only when the context is non-null and not finishing.
        if(context!= null && !((Activity)context).isFinishing()){
            listener = (SelectionListener)context;
        }

        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public SendCourierViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_send_courier,
                parent, false);
        return new SendCourierViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SendCourierViewHolder) holder, position);
    }


    public void bindItem(final SendCourierViewHolder holder, final int position) {
        // Nothing is bound when the list is null or empty.
        if(items!= null && items.size() > 0) {
            ApplicationListResponse.ApplicationSummary application = items.get(position);

            holder.capacityView.setText(context.getResources().getString(R.string.title_roof_top_capacity) + ": " + application.getRooftopCapacity());
            holder.codeView.setText(application.getAppCode());
            holder.selectBox.setText(application.getConsumerName());

            // Only appType "1" is shown as residential; every other value falls to the
            // non-residential label.
            if(application.getAppType().equals("1")){
                holder.typeView.setText(context.getResources().getString(R.string.title_residenet));
            }
            else {
                holder.typeView.setText(context.getResources().getString(R.string.title_non_residenet));
            }

            // Cleared first, so a recycled row does not keep the previous application's date when
            // this one has none or fails to parse.
            holder.dateView.setText("");
            if(!TextUtils.isEmpty(application.getCreatedTime())){
                try {
                    // Only the first 10 characters are parsed as "yyyy-MM-dd"; on failure or an
                    // empty value the date stays empty.
                    Date createdTime = isoDateFormat.parse(application.getCreatedTime().substring(0,10));
                    holder.dateView.setText(displayDateFormat.format(createdTime));
                }
                catch (Exception ee){

                }
            }
            holder.discomView.setText(application.getDiscom());
            holder.statusView.setText(application.getStatusName());

            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: checking rows 0 and 2 stores {0:true, 2:true}, and unchecking row 0
                    // leaves {2:true}. The listener receives the updated array after each click.
                    // The position is captured at bind time, so selections follow positions rather
                    // than applications.
                    if(holder.selectBox.isChecked())
                        selectedItems.put(position, holder.selectBox.isChecked());
                    else
                        selectedItems.delete(position);

                    listener.onSelectionChanged(selectedItems);
                }
            });

            // This runs after the click listener is attached. setChecked does not fire an
            // OnClickListener, so restoring the state never changes selectedItems.
            holder.selectBox.setChecked(selectedItems.get(position));
        }
    }

    /**
     * Caches the checkbox and six text views, looked up once from the inflated row layout.
     */
    public class SendCourierViewHolder extends RecyclerView.ViewHolder {

        final CheckBox selectBox;
        final TextView codeView;
        final TextView capacityView;
        final TextView typeView;
        final TextView discomView;
        final TextView statusView;
        final TextView dateView;

        SendCourierViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.txt_app_list_applicant_name);
            codeView = itemView.findViewById(R.id.txt_app_code);
            capacityView = itemView.findViewById(R.id.txt_rof_top_capacity);
            typeView = itemView.findViewById(R.id.txt_app_type);
            discomView = itemView.findViewById(R.id.txt_discom);
            statusView = itemView.findViewById(R.id.txt_app_list_status);
            dateView = itemView.findViewById(R.id.txt_app_date);
        }
    }


}
