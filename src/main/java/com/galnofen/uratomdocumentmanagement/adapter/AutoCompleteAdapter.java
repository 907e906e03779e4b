/*
 * Supplies suggestion rows from a list of strings, keeping entries that contain the typed text
 * anywhere, regardless of case. The adapter holds two lists: originalItems is the full set and
 * items is what is currently shown. getCount and getItem read items, so positions refer to the
 * filtered list. The filter builds a new list in performFiltering, and publishResults swaps it
 * into items while leaving originalItems intact.
 */
package com.galnofen.uratomdocumentmanagement.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.galnofen.uratomdocumentmanagement.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter {
    private ArrayList<String> items;
    private ArrayList<String> originalItems;
    private AutoCompleteFilter filter;

    public AutoCompleteAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.autocomplete_items, items);
        // Both fields start as the same list reference. publishResults later replaces items with a
        // new list, so originalItems keeps the full set.
        this.items = items;
        this.originalItems = items;
    }

    public String getItemAt(int position){
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Created on the first request and reused for every later filtering pass.
     */
    public Filter getFilter() {
        if (filter == null)
            filter = new AutoCompleteFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private class AutoCompleteFilter extends Filter {
        private Object lock = new Object();

        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<String>(items);
                }
            }

            // With no typed text, a copy of the full list is returned, so every suggestion shows
            // again.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(originalItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching uses contains on lower-cased text, so it is a substring test: typing
                // "ab" keeps "Cabin" as well as "Abbey".
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<String> values = originalItems;
                final int count = values.size();
                ArrayList<String> newValues = new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    String value = values.get(i);
                    String valueText = value.toLowerCase();
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        protected void publishResults(CharSequence prefix, FilterResults results) {
            //noinspection unchecked
            items = (results.values != null) ? (ArrayList<String>) results.values : new ArrayList<String>();
            // An empty result invalidates the data set rather than only signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
