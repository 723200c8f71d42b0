/*
 * Shows each ErrorCause's description in a recycled text row. The list given to the constructor is
 * kept as is, and getItemId is just the position.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ErrorCause;
import com.lannedor.mbank.view.CustomTextView;

import java.util.List;

/**
 * Lists the known causes of an error, one description per row.
 */
public class CauseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes to it appear once the host calls notifyDataSetChanged.
     */
    private List<ErrorCause> causes;

    public CauseListAdapter(Context context, List<ErrorCause> causes) {
        this.context = context;
        this.causes = causes;
    }

    @Override
    public int getCount() {
        return causes.size();
    }

    @Override
    public Object getItem(int i) {
        return causes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only its text is reset, so the row layout must hold no
        // other per-item state.
        if (view == null)
            view = View.inflate(context, R.layout.error_list_item, null);
        ((CustomTextView) view.findViewById(R.id.error_list_item_text_view)).setText(causes.get(i).getDescription());
        return view;
    }
}
