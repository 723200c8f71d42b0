/*
 * Shows each Institute's name in a recycled institute_chooser_item row. The list passed in is kept
 * by reference.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.view.CustomTextView;

import java.util.List;

/**
 * Lists institutes by name. The item id is the institute's merchant id, which the host matches
 * against its list on a click.
 */
public class InstituteChooserAdapter extends BaseAdapter {

    private Context context;
    private List<Institute> institutes;

    public InstituteChooserAdapter(Context context, List<Institute> institutes) {
        this.context = context;
        this.institutes = institutes;
    }

    @Override
    public int getCount() {
        return institutes.size();
    }

    @Override
    public Object getItem(int i) {
        return institutes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the merchant id rather than the position, so AdapterView click callbacks receive
        // that value as their id argument.
        return institutes.get(i).getMerchantId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only the name text is reset on a recycled row.
        if (view == null)
            view = View.inflate(context, R.layout.institute_chooser_item, null);
        ((CustomTextView) view.findViewById(R.id.institute_name_text_view)).setText(institutes.get(i).getName());
        return view;
    }
}
