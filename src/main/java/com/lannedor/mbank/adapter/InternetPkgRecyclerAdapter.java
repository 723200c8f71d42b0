/*
 * RecyclerView adapter for a mixed list of internet-package entries in which each item's type
 * picks one of five row layouts, namely header, package card, more button, charge card or a second
 * header variant. Every row is bound by an InternetPkgViewHolder, which receives the adapter, the
 * shared listener and the whole list.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.interfaces.InternetPkgViewHolderListener;
import com.lannedor.mbank.view.view_holder.InternetPkgViewHolder;

import java.util.List;

public class InternetPkgRecyclerAdapter extends RecyclerView.Adapter<InternetPkgViewHolder> {

    /**
     * Package-private and held by reference, with no setter, so the list passed to the constructor
     * is the one shown.
     */
    List<AllInternetProduct> internetProducts;
    private InternetPkgViewHolderListener internetPkgViewHolderListener;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public InternetPkgRecyclerAdapter(Context context, List<AllInternetProduct> allInternetProducts, InternetPkgViewHolderListener internetPkgViewHolderListener) {
        this.mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.internetProducts = allInternetProducts;
        this.internetPkgViewHolderListener = internetPkgViewHolderListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 to 4 map to themselves; every other value, for example 0 or 9, falls through to
        // 5, GONE_HEADER.
        return internetProducts.get(position).getType() == 1 ? 1 :
                internetProducts.get(position).getType() == 2 ? 2 :
                        internetProducts.get(position).getType() == 3 ? 3 :
                                internetProducts.get(position).getType() == 4 ? 4 :
                                        5;
    }

    @Override
    public InternetPkgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // HEADER and GONE_HEADER inflate the same layout, so any difference between them comes
            // from binding.
            case VIEW_TYPES.HEADER:
                view = layoutInflater.inflate(R.layout.simple_internet_package_header, parent, false);
                break;

            case VIEW_TYPES.INTERNET_CARD:
                view = layoutInflater.inflate(R.layout.internet_package_card, parent, false);
                break;

            case VIEW_TYPES.MORE_BTN:
                view = layoutInflater.inflate(R.layout.internet_package_more_button, parent, false);
                break;

            case VIEW_TYPES.CHARGE_CARD:
                view = layoutInflater.inflate(R.layout.charge_row_items, parent, false);
                break;

            case VIEW_TYPES.GONE_HEADER:
                view = layoutInflater.inflate(R.layout.simple_internet_package_header, parent, false);
                break;

            // The values getItemViewType returns all have a case above; this branch only covers
            // values outside them.
            default:
                view = layoutInflater.inflate(R.layout.internet_package_card, parent, false);
                break;
        }

        return new InternetPkgViewHolder(this, view, internetPkgViewHolderListener);
    }

    @Override
    public void onBindViewHolder(InternetPkgViewHolder holder, int position) {
        // The holder receives the whole list rather than one item, together with the position.
        holder.bind(internetProducts, position);
    }

    @Override
    public int getItemCount() {
        return internetProducts.size();
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * These values must stay equal to the numbers getItemViewType returns, since
     * onCreateViewHolder matches on them.
     */
    public class VIEW_TYPES {
        public static final int HEADER = 1;
        public static final int INTERNET_CARD = 2;
        public static final int MORE_BTN = 3;
        public static final int CHARGE_CARD = 4;
        public static final int GONE_HEADER = 5;
    }
}
