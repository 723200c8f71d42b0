/*
 * Feeds a RecyclerView with TransferChequeSheet rows inflated from transfer_cheque_item. Each
 * holder receives the context when it is created and its sheet and position when it is bound. No
 * listener is handed to the holders.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.view.view_holder.TransferChequeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TransferChequeRecyclerAdapter extends RecyclerView.Adapter<TransferChequeViewHolder> {

    private LayoutInflater layoutInflater;
    private List<TransferChequeSheet> transferChequeSheets;
    private Context context;

    public TransferChequeRecyclerAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starting with an empty list lets the RecyclerView call getItemCount before any sheets
        // arrive.
        transferChequeSheets = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged.
     */
    public void setTransferChequeSheetsArrayList(List<TransferChequeSheet> transferChequeSheets) {
        this.transferChequeSheets = transferChequeSheets;
    }

    @Override
    public TransferChequeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransferChequeViewHolder(context, layoutInflater.inflate(R.layout.transfer_cheque_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TransferChequeViewHolder holder, int position) {
        // The position comes from the RecyclerView and must fall inside the list stored now, which
        // is why a new list has to be followed by notifyDataSetChanged.
        holder.bind(transferChequeSheets.get(position), position);
    }

    @Override
    public int getItemCount() {
        return transferChequeSheets.size();
    }
}
