/*
 * Binds one contact's PeopleEntities rows to list rows that show an optional title and a number,
 * recycling row views through a holder kept in each view's tag.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.view.CustomTextView;

import java.util.List;

/**
 * Lists the numbers (cards, deposits, shebas) of one contact. The item id is the PeopleEntities
 * id, which the hosts' item click handlers look up.
 */
public class AccountCardChooserAdapter extends BaseAdapter {

    private Context context;
    private List<PeopleEntities> peopleEntities;

    public AccountCardChooserAdapter(Context context, List<PeopleEntities> peopleEntities) {
        this.context = context;
        this.peopleEntities = peopleEntities;
    }

    @Override
    public int getCount() {
        return peopleEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return peopleEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the entity's database id, not the position i.
        return peopleEntities.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Only a new view is inflated and searched with findViewById; a recycled view reuses the
        // holder from its tag, so the tag must be set whenever a view is created.
        if (view == null) {
            view = View.inflate(context, R.layout.account_card_chooser_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (CustomTextView) view.findViewById(R.id.account_card_chooser_title_text_view);
            viewHolder.numberTextView = (CustomTextView) view.findViewById(R.id.account_card_chooser_number_text_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PeopleEntities entity = peopleEntities.get(i);
        // An entity without a title shows only its number.
        viewHolder.titleTextView.setVisibility(TextUtils.isEmpty(entity.getTitle()) ? View.GONE : View.VISIBLE);
        // The title text is set even when it is hidden, so a recycled row never keeps the previous
        // entity's title.
        viewHolder.titleTextView.setText(entity.getTitle());
        viewHolder.numberTextView.setText(entity.getNumber());
        return view;
    }

    class ViewHolder {
        CustomTextView titleTextView;
        CustomTextView numberTextView;
    }
}
