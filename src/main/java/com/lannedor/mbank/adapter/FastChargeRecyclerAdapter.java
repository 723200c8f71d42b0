/*
 * RecyclerView adapter for a list of TopChargeItem entries. Each row is inflated from
 * fast_charge_item and bound by a FastChargeViewHolder, which receives the adapter itself and the
 * caller's listener. The list reference comes from the constructor or setTopChargeHistory, and
 * neither copies it nor notifies the RecyclerView.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.interfaces.FastChargeViewHolderListener;
import com.lannedor.mbank.view.view_holder.FastChargeViewHolder;

import java.util.List;

public class FastChargeRecyclerAdapter extends RecyclerView.Adapter<FastChargeViewHolder> {

    private List<TopChargeItem> topChargeHistory;
    private final FastChargeViewHolderListener fastChargeViewHolderListener;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public FastChargeRecyclerAdapter(Context context, List<TopChargeItem> topCharges, FastChargeViewHolderListener fastChargeViewHolderListener){
        this.mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.topChargeHistory = topCharges;
        this.fastChargeViewHolderListener=fastChargeViewHolderListener;
    }

    /**
     * Swaps the list reference only, so the caller must notify the adapter before the change
     * shows.
     */
    public void setTopChargeHistory(List<TopChargeItem> topChargeHistory){
        this.topChargeHistory = topChargeHistory;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps item type 1 to 1, 2 to 2 and anything else to 3; for example, type 7 becomes 3.
        // onCreateViewHolder ignores the view type, so the distinct values only keep recycled rows
        // in separate pools.
        return topChargeHistory.get(position).getType() == 1? 1 :
                topChargeHistory.get(position).getType() == 2? 2 :  3;
    }

    @Override
    public FastChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = layoutInflater.inflate(R.layout.fast_charge_item, parent, false);
        // The holder gets the adapter itself, through which it can reach getContext.
        return new FastChargeViewHolder(this, itemView,fastChargeViewHolderListener);
    }

    @Override
    public void onBindViewHolder(FastChargeViewHolder holder, int position) {
        holder.bind(topChargeHistory.get(position), position);
    }

    @Override
    public int getItemCount() {
        return topChargeHistory.size();
    }


    public Context getContext() {
        return mContext;
    }
}
