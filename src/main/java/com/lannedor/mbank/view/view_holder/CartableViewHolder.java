/*
 * Fills one list row from a Cartable record and reports taps on the row. registerWidgets looks up
 * the root view and three text views, and it has to run before bind, because bind writes to those
 * fields and would throw on null ones. bind shows the description, the formatted amount, the
 * request label with its id and the status name. It then attaches a click handler that hands the
 * same Cartable to the listener.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.interfaces.CartableViewHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;

import java.util.Locale;

public class CartableViewHolder extends CustomRecycleViewHolder
{
    private CustomTextView cartableTitleTextView;
    private
    CustomTextView amountTextView;
    private
    CustomTextView reqNoTextView;
    private
    CustomTextView cartableStatusTextView;
    private
    View rootView;
    /**
     * May be null, in which case taps on the row are ignored.
     */
    private CartableViewHolderListener cartableViewHolderListener;

    public CartableViewHolder (Context context, View itemView, CartableViewHolderListener cartableViewHolderListener)
    {
        super(context, itemView);
        this.cartableViewHolderListener = cartableViewHolderListener;
    }

    @Override
    public void registerWidgets(View root)
    {
        rootView = root.findViewById(R.id.cartable_root_view);
        cartableTitleTextView = (CustomTextView) root.findViewById(R.id.cartable_title_text_view);
        amountTextView = (CustomTextView) root.findViewById(R.id.cartable_amount_text_view);
        reqNoTextView = (CustomTextView) root.findViewById(R.id.cartable_number_text_view);
        cartableStatusTextView = (CustomTextView) root.findViewById(R.id.cartable_status_text_view);
        cartableStatusTextView = (CustomTextView) root.findViewById(R.id.cartable_status_text_view);
    }

    @Override
    public void bind(Object bindingObject, final int position)
    {
        // Any other kind of object leaves the row's views as they were.
        if (bindingObject instanceof Cartable)
        {
            final Cartable cartable = ((Cartable) bindingObject);
            // A null or empty description shows the empty_note text instead.
            cartableTitleTextView.setText(TextUtils.isEmpty(cartable.getSourceDescription()) ? getString(R.string.empty_note) : cartable.getSourceDescription());
            amountTextView.setText(StringUtil.getFormatAmount(cartable.getAmount(),false));
            // Joins the request label and the id with one space, so a label "Request" and id 42
            // give "Request 42".
            reqNoTextView.setText(String.format(Locale.US, "%s %s", getString(R.string.request), cartable.getCartableId()));
            cartableStatusTextView.setText(StringUtil.getCartableStatusName(cartable.getStatus()));

            // Each bind installs a new handler, so a recycled row reports the Cartable it now
            // shows.
            rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cartableViewHolderListener != null)
                        cartableViewHolderListener.onCartableClick(cartable);
                }
            });
        }
    }
}
