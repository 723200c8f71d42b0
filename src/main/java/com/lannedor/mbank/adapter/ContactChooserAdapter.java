/*
 * Shows each People item with ContactViewHolder and wires two gestures to the MyCallBack passed
 * in. Listeners are set again on every bind, so a recycled row always acts for the person bound
 * last. The people list is kept by reference and never replaced.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.view.view_holder.ContactViewHolder;

import java.util.List;

/**
 * Strip of frequent contacts. A tap reports the row position; a long press lists the person's
 * numbers in a popup, and picking one reports that PeopleEntities id.
 */
public class ContactChooserAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private Context context;
    private List<People> peoples;
    private MyCallBack myCallBack;

    public ContactChooserAdapter(Context context, List<People> peoples, MyCallBack myCallBack) {
        this.context = context;
        this.peoples = peoples;
        this.myCallBack = myCallBack;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(context, LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        final People people = peoples.get(position);
        holder.bind(people, position);
        // Reads the adapter position when the click happens rather than at bind time, so the
        // callback gets the row's current index even after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallBack.onItemSelected(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Captured at bind time; both the menu items and their ids refer to this list.
                final List<PeopleEntities> entities = people.getPeopleEntities();
                // Returning false leaves the long press unconsumed, and no popup shows for a
                // person without numbers.
                if (entities.isEmpty())
                    return false;
                PopupMenu popupMenu = new PopupMenu(context, v);
                for (int i = 0; i < entities.size(); i++)
                    popupMenu.getMenu().add(Menu.NONE, i, i, entities.get(i).getNumber());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Turns the menu index back into the entity's own id before reporting it.
                        myCallBack.onEntityItemSelected(entities.get(item.getItemId()).getId());
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return peoples.size();
    }
}
