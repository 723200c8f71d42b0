/*
 * Binds People to contact_item rows through ContactViewHolder. On a tap it opens another page
 * through the fragment's fragmentCommandListener, passing the person's id. The fragment reference
 * is the adapter's only link back to its host.
 */
package com.lannedor.mbank.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.fragment.ContactAccountFragment;
import com.lannedor.mbank.fragment.ContactFragment;
import com.lannedor.mbank.view.view_holder.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact grid of ContactFragment. A tap opens the contact's accounts page (1011) for that person.
 */
public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private ContactFragment contactFragment;
    /**
     * Starts empty so the grid can be attached before data arrives; setPeoples swaps in the
     * caller's list.
     */
    private List<People> peoples = new ArrayList<>();

    public ContactRecyclerAdapter(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged.
     */
    public void setPeoples(List<People> peoples) {
        this.peoples = peoples;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Takes its Context from the parent, since the adapter stores no Context of its own.
        return new ContactViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Declared final so the click handler opens the person bound to this row. The listener is
        // replaced on each rebind.
        final People people = peoples.get(position);
        holder.bind(people, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong(ContactAccountFragment.CONTACT_MANAGEMENT_PEOPLE_ID, people.getId());
                // The id goes in as a long under the key defined by ContactAccountFragment, so the
                // opened page must read it with that same key.
                contactFragment.fragmentCommandListener.openFragment(1011, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return peoples.size();
    }
}
