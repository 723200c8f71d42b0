/*
 * Shows one row of a mixed list of internet packages and charge products, each an
 * AllInternetProduct with a numeric type. bind receives the whole list and indexes it by position
 * itself. It then fills whichever views that type's layout has and attaches a handler that calls
 * the InternetPkgViewHolderListener.
 */
package com.lannedor.mbank.view.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InternetPkgRecyclerAdapter;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.interfaces.InternetPkgViewHolderListener;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;

import java.util.List;

/**
 * Row of the internet package / charge PIN lists. The row kind follows the item type: 1 header,
 * 2 internet package card, 3 "more" button, 4 charge card, anything else a header that is not
 * shown. Taps report the row position in the host's list.
 */
public class InternetPkgViewHolder extends CustomRecycleViewHolder {
    private CustomTextView headerTextView;
    private CustomTextView nameTextView;
    private CustomTextView priceTextView;
    private View rootView;
    /**
     * Assigned once in the constructor, after the base constructor's widget lookup; handlers read
     * it only when tapped.
     */
    private final InternetPkgViewHolderListener internetPkgViewHolderListener;

    /**
     * The context comes from the adapter rather than being passed in.
     */
    public InternetPkgViewHolder(InternetPkgRecyclerAdapter adapter, View view, InternetPkgViewHolderListener internetPkgViewHolderListener) {
        super(adapter.getContext(), view);
        this.internetPkgViewHolderListener = internetPkgViewHolderListener;
    }

    /**
     * Each row layout holds only some of these ids; the others stay null.
     */
    @Override
    public void registerWidgets(View root) {
        rootView = root.findViewById(R.id.pkg_item_root);
        headerTextView = (CustomTextView) root.findViewById(R.id.pkg_header_text_view);
        nameTextView = (CustomTextView) root.findViewById(R.id.pkg_name_text_view);
        priceTextView = (CustomTextView) root.findViewById(R.id.pkg_price_text_view);
    }

    @Override
    public void bind(Object bindingObject, final int position) {
        // Unlike the other holders, bindingObject is the full list and position selects the item,
        // so the caller must pass the list, not the element.
        AllInternetProduct item = ((List<AllInternetProduct>) bindingObject).get(position);
        switch (item.getType()) {
            case 1:
                headerTextView.setText(item.getTypeName());
                break;
            case 2:
            case 4:
                // Types 2 and 4 share one path. The flag captured here picks the listener method:
                // type 4 ends up calling OnChargeItemClick.
                final boolean internetCard = item.getType() == 2;
                ChargeProductResponse.Products product = item.getProduct();
                nameTextView.setText(product.getName());
                // longValue converts the final price before formatting, so any fractional part is
                // dropped.
                priceTextView.setText(StringUtil.getFormatAmount(product.getFinalPrice().longValue()));
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (internetCard)
                            internetPkgViewHolderListener.OnPackageItemClick(position);
                        else
                            internetPkgViewHolderListener.OnChargeItemClick(position);
                    }
                });
                break;
            case 3:
                // The more button reports no position, only that it was tapped.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        internetPkgViewHolderListener.OnMoreButtonClicked();
                    }
                });
                break;
            default:
                // Unknown types are collapsed to zero size as well as hidden, so they take no
                // space in the list.
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                break;
        }
    }
}
