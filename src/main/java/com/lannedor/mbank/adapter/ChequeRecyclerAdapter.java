/*
 * Feeds ChequeSheet items to a RecyclerView. Every row uses the cheque_sheet_item layout, and
 * ChequeSheetViewHolder fills it and gets the shared ChequeSheetListener. The list starts empty
 * and is replaced through setChequeSheetArrayList.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.interfaces.ChequeSheetListener;
import com.lannedor.mbank.view.view_holder.ChequeSheetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * There is a single view type, so getItemViewType is not overridden and all holders come from one
 * recycled pool.
 */
public class ChequeRecyclerAdapter extends RecyclerView.Adapter<ChequeSheetViewHolder> {

    private LayoutInflater layoutInflater;
    private List<ChequeSheet> chequeSheetArrayList;
    private Context context;
    private ChequeSheetListener chequeSheetListener;

    public ChequeRecyclerAdapter(Context context, ChequeSheetListener chequeSheetListener) {
        this.context = context;
        this.chequeSheetListener = chequeSheetListener;
        // The inflater is taken once from the context given here and reused for every row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chequeSheetArrayList = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged.
     */
    public void setChequeSheetArrayList(List<ChequeSheet> chequeSheetArrayList) {
        this.chequeSheetArrayList = chequeSheetArrayList;
    }

    @Override
    public ChequeSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChequeSheetViewHolder(context, layoutInflater.inflate(R.layout.cheque_sheet_item, parent, false), chequeSheetListener);
    }

    @Override
    public void onBindViewHolder(ChequeSheetViewHolder holder, int position) {
        // A row's position is fixed at bind time and goes stale if the list changes without a
        // notify call.
        holder.bind(chequeSheetArrayList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the setter would throw here, so pass an empty list instead.
        return chequeSheetArrayList.size();
    }
}
