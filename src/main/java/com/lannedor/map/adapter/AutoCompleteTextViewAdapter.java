package com.lannedor.map.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * Tag suggestions from the map server. The server already matched them to the typed text, so the
 * filter lets every item through.
 */
public class AutoCompleteTextViewAdapter extends ArrayAdapter<String> {

    private final List<String> items;

    /**
     * resource is not a row layout (callers pass their fragment layout), so rows use the
     * platform drop-down item.
     */
    public AutoCompleteTextViewAdapter(Context context, int resource, List<String> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
