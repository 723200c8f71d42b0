/*
 * Draws one top-charge contact tile and forwards taps on it to a listener as a list position. The
 * adapter supplies the context used for resources, and registerWidgets must fill the view fields
 * before bind uses them. bind sets the contact image and picks the title from the name, the phone
 * number or the own-contact label. It then colours the tile by its selection state and attaches a
 * handler that sends the bound position to the listener.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.FastChargeRecyclerAdapter;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.interfaces.FastChargeViewHolderListener;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;

/**
 * ViewHolder for showing top charge item in {@link com.lannedor.mbank.adapter.FastChargeRecyclerAdapter}
 *
 */
public class FastChargeViewHolder extends CustomRecycleViewHolder {
    private static final String TAG = "listeners";

    private CircularImageView contactImageView;
    private CustomTextView titleTextView;
    private RelativeLayout fastChargeRootItem;
    private Context mContext;
    private int position;
    /**
     * Called without a null check, so it must be non-null by the time a tile is tapped.
     */
    private final FastChargeViewHolderListener fastChargeViewHolderListener;

    public FastChargeViewHolder(FastChargeRecyclerAdapter adapter, View view, FastChargeViewHolderListener fastChargeViewHolderListener) {
        super(adapter.getContext(), view);
        this.mContext = adapter.getContext();
        this.fastChargeViewHolderListener = fastChargeViewHolderListener;
    }

    @Override
    public void registerWidgets(View root) {
        fastChargeRootItem = (RelativeLayout) itemView.findViewById(R.id.fast_charge_item);
        contactImageView = (CircularImageView) itemView.findViewById(R.id.imv_contact_image);
        titleTextView = (CustomTextView) itemView.findViewById(R.id.tv_title);

    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void bind(Object bindingObject, final int position) {
        this.position = position;
        // The cast throws ClassCastException for any other type, and a null object fails on the
        // first getter.
        TopChargeItem topChargeItem = (TopChargeItem) bindingObject;

        // Without an image URI, the earlier image of a recycled view is cleared.
        if (topChargeItem.getImageUri() != null)
            contactImageView.setImageURI(topChargeItem.getImageUri());
        else contactImageView.setImageDrawable(null);

        // A null or empty name falls back to the phone number.
        if (topChargeItem.getName() != null && !topChargeItem.getName().equals(""))
            titleTextView.setText(topChargeItem.getName());
        else titleTextView.setText(topChargeItem.getPhoneNumber());
        //Show the own-contact title when the item is the user's own number.
        if (topChargeItem.getPhoneNumber().equals(SettingManager.getInstance().getPhoneNumber()))
            titleTextView.setText(mContext.getResources().getString(R.string.own_contact));

        // Selected tiles invert the colours: a white background with black text, otherwise a
        // primary background with white text.
        if (topChargeItem.isSelected()) {
            fastChargeRootItem.setBackgroundResource(R.color.white);
            titleTextView.setTextColor(getColor(R.color.black));
        } else {
            fastChargeRootItem.setBackgroundResource(R.color.colorPrimary);
            titleTextView.setTextColor(getColor(R.color.white));
        }

        // Each bind installs a fresh handler, so a recycled tile reports the position it was last
        // bound to, taken from the bind parameter.
        fastChargeRootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logD(TAG, "fast_charge_card_clicked on position " + position);
                fastChargeViewHolderListener.onFastChargeItemClick(position);
            }
        });

    }
}
