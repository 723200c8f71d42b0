/*
 * RecyclerView adapter that shows a list of Cartable records, inflating one cartable_holder row
 * per item and giving every row the same listener, so row events reach the caller. The list starts
 * empty and setCartableArrayList replaces it as a whole. Nothing here notifies the RecyclerView,
 * so callers have to call a notify method after setting the list.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.interfaces.CartableViewHolderListener;
import com.lannedor.mbank.view.view_holder.CartableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CartableRecyclerAdapter extends RecyclerView.Adapter<CartableViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Cartable> cartableArrayList;
    private Context context;

    private CartableViewHolderListener cartableViewHolderListener;

    public CartableRecyclerAdapter(Context context, CartableViewHolderListener cartableViewHolderListener) {
        this.context = context;
        this.cartableViewHolderListener = cartableViewHolderListener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cartableArrayList=new ArrayList<>();
    }


    /**
     * Keeps the given reference rather than copying it, so later changes to that list show up at
     * the next bind. Passing null makes getItemCount throw.
     */
    public void setCartableArrayList(List<Cartable> cartableArrayList) {
        this.cartableArrayList = cartableArrayList;
    }

    @Override
    public CartableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so attributes on the layout's root that depend on
        // a parent are not applied.
        return new CartableViewHolder(context, layoutInflater.inflate(R.layout.cartable_holder, null, false), cartableViewHolderListener);
    }

    @Override
    public void onBindViewHolder(CartableViewHolder holder, int position) {

        // The position is passed along with the item so the holder can report which row an event
        // came from.
        holder.bind(cartableArrayList.get(position), position);

    }

    @Override
    public int getItemCount() {
        return  cartableArrayList.size();
    }

    public Context getContext() {
        return context;
    }


    public void switchItems(boolean all) {
    }
}
