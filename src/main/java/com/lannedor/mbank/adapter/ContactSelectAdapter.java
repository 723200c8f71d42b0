/*
 * Keeps two lists: contactEntities, the full set passed to setContactEntities, and
 * filteredEntities, which the view shows. performFiltering builds a fresh list from the full set
 * on the Filter's worker thread; publishResults then swaps it in on the UI thread and notifies.
 * Setting new contacts resets the shown list to the full set without notifying.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.ContactEntity;
import com.lannedor.mbank.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Phone-contact suggestions for a name field. The filter keeps contacts whose name contains the
 * typed text; positions (getItem, getContactEntity) refer to the filtered list.
 */
public class ContactSelectAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<ContactEntity> contactEntities = new ArrayList<>();
    private List<ContactEntity> filteredEntities = new ArrayList<>();

    public ContactSelectAdapter(Context context) {
        this.context = context;
    }

    public void setContactEntities(List<ContactEntity> contactEntities) {
        this.contactEntities = contactEntities;
        // Both fields point at the same list until the first filter result replaces
        // filteredEntities.
        this.filteredEntities = contactEntities;
    }

    public ContactEntity getContactEntity(int position) {
        return filteredEntities.get(position);
    }

    @Override
    public int getCount() {
        return filteredEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the contact, so a contact keeps the same id while filtering moves its
        // position.
        return filteredEntities.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = View.inflate(context, R.layout.contact_select_item, null);
        ((CustomTextView) view.findViewById(R.id.contact_select_name_text_view)).setText(filteredEntities.get(i).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ContactEntity> result = new ArrayList<>();
                // A null constraint becomes an empty query, and every name contains the empty
                // string. Clearing the field therefore brings back every contact that has a name.
                // Trimming means " Ali " matches like "ali".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                for (ContactEntity entity : contactEntities) {
                    // Case-insensitive substring match in the default locale. Contacts with a null
                    // name are never suggested.
                    if (entity.getName() != null && entity.getName().toLowerCase(Locale.getDefault()).contains(query))
                        result.add(entity);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the list reference instead of editing a list, so filtering never
                // changes the full list.
                filteredEntities = (List<ContactEntity>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Sets the chosen contact's name as the text put into the field.
                return ((ContactEntity) resultValue).getName();
            }
        };
    }
}
