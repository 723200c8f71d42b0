/*
 * Binds each People item into the contact_with_image_item layout through ContactViewHolder and
 * passes taps on to an optional OnPersonClickListener. The list and the listener are fixed at
 * construction, and the list is held by reference.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.interfaces.OnPersonClickListener;
import com.lannedor.mbank.view.view_holder.ContactViewHolder;

import java.util.List;

/**
 * Contacts with avatar and name; a tap reports the person's id.
 */
public class ContactWithImageAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private Context context;
    private List<People> peoples;
    private OnPersonClickListener onPersonClickListener;

    public ContactWithImageAdapter(Context context, List<People> peoples, OnPersonClickListener onPersonClickListener) {
        this.context = context;
        this.peoples = peoples;
        this.onPersonClickListener = onPersonClickListener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_with_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Declared final so the click reports the person bound here. The listener is replaced on
        // every bind, so a recycled row reports its current person.
        final People people = peoples.get(position);
        holder.bind(people, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and taps then do nothing.
                if (onPersonClickListener != null)
                    onPersonClickListener.onPersonClick(people.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return peoples.size();
    }
}
