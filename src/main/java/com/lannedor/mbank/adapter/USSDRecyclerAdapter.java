/*
 * Feeds a RecyclerView with USSD rows from a list fixed at construction. There is no setter, so
 * showing other rows means changing that same list or building a new adapter. Each holder gets the
 * shared listener and is bound to its entry and position.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.USSD;
import com.lannedor.mbank.interfaces.USSDViewHolderListener;
import com.lannedor.mbank.view.view_holder.USSDViewHolder;

import java.util.List;

/**
 * Rows follow the order of the list passed in, so click positions index that list.
 */
public class USSDRecyclerAdapter extends RecyclerView.Adapter<USSDViewHolder> {

    private LayoutInflater layoutInflater;
    private List<USSD> ussds;
    private Context context;
    private USSDViewHolderListener ussdViewHolderListener;

    public USSDRecyclerAdapter(Context context, USSDViewHolderListener ussdViewHolderListener, List<USSD> ussds) {
        this.context = context;
        this.ussdViewHolderListener = ussdViewHolderListener;
        // The list is stored by reference, and getItemCount and onBindViewHolder read it directly,
        // so it must not be null.
        this.ussds = ussds;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public USSDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same listener instance goes to every holder this adapter creates.
        return new USSDViewHolder(context, layoutInflater.inflate(R.layout.ussd_item, parent, false), ussdViewHolderListener);
    }

    @Override
    public void onBindViewHolder(USSDViewHolder holder, int position) {
        holder.bind(ussds.get(position), position);
    }

    @Override
    public int getItemCount() {
        return ussds.size();
    }
}
