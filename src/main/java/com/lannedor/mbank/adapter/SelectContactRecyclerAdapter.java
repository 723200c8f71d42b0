/*
 * Binds People into contact_item rows through ContactViewHolder. Each tap reads the listener from
 * the fragment at click time and reports the person's id to it if one is set. It then calls the
 * activity's onBackPressed, so the picker closes even when no listener is registered.
 */
package com.lannedor.mbank.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.fragment.SelectContactFragment;
import com.lannedor.mbank.interfaces.OnContactSelected;
import com.lannedor.mbank.view.view_holder.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact grid of SelectContactFragment. A tap hands the person's id to the fragment's
 * OnContactSelected listener and goes back to the page that opened the picker.
 */
public class SelectContactRecyclerAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private SelectContactFragment selectContactFragment;
    /**
     * Starts empty. setPeople may set it to null, which getItemCount treats as no rows.
     */
    private List<People> people = new ArrayList<>();

    public SelectContactRecyclerAdapter(SelectContactFragment selectContactFragment) {
        this.selectContactFragment = selectContactFragment;
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged.
     */
    public void setPeople(List<People> people) {
        this.people = people;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        final People person = people.get(position);
        holder.bind(person, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched on each click rather than at bind time, so a listener set after the rows
                // were bound is still used.
                OnContactSelected onContactSelected = selectContactFragment.getOnContactSelectedListener();
                if (onContactSelected != null)
                    onContactSelected.onContactSelect(person.getId());
                // Runs after the callback, so the listener gets the selection before the page is
                // left.
                selectContactFragment.getActivity().onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return people == null ? 0 : people.size();
    }
}
