/*
 * Feeds a RecyclerView with TransactionHistory rows and passes one shared listener to every
 * holder, so row events reach whoever owns the adapter. Holders are inflated from
 * transaction_history_item, and binding gives each holder its item and position. The list stays
 * empty until setTransactionHistories replaces it.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.interfaces.TransactionHistoryViewHolderListener;
import com.lannedor.mbank.view.view_holder.TransactionHistoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryRecyclerAdapter extends RecyclerView.Adapter<TransactionHistoryViewHolder> {

    private LayoutInflater layoutInflater;
    private List<TransactionHistory> transactionHistories;
    private Context context;
    /**
     * Given to each holder when it is created and never replaced, so every row reports to this
     * same listener.
     */
    private TransactionHistoryViewHolderListener transactionHistoryViewHolderListener;

    public TransactionHistoryRecyclerAdapter(Context context, TransactionHistoryViewHolderListener transactionHistoryViewHolderListener) {
        this.context = context;
        this.transactionHistoryViewHolderListener = transactionHistoryViewHolderListener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty list keeps getItemCount at zero before any data is set, instead of failing on a
        // null list.
        transactionHistories = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged. Click positions
     * index this list.
     */
    public void setTransactionHistories(List<TransactionHistory> transactionHistories) {
        this.transactionHistories = transactionHistories;
    }

    @Override
    public TransactionHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionHistoryViewHolder(context, layoutInflater.inflate(R.layout.transaction_history_item, parent, false), transactionHistoryViewHolderListener);
    }

    @Override
    public void onBindViewHolder(TransactionHistoryViewHolder holder, int position) {
        // The position is passed on so the holder can report it, and it indexes the list stored at
        // this moment.
        holder.bind(transactionHistories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return transactionHistories.size();
    }
}
