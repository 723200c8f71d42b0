/*
 * Shows one contact in a recycler row. bind casts the item to People, writes the name and loads
 * the avatar through Picasso into a circular image view. The widget lookup runs in
 * registerWidgets, which the base constructor calls before this class's constructor body.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;
import com.squareup.picasso.Picasso;

/**
 * Binds a People row: avatar and name. The adapters set the click handling on itemView.
 */
public class ContactViewHolder extends CustomRecycleViewHolder {
    private CircularImageView imageView;
    private CustomTextView nameTextView;

    public ContactViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void registerWidgets(View root) {
        // The casts assume the row layout declares these custom view types for the two ids.
        imageView = (CircularImageView) root.findViewById(R.id.contact_image_view);
        nameTextView = (CustomTextView) root.findViewById(R.id.contact_name_text_view);
    }

    @Override
    public void bind(Object bindingObject, int position) {
        // The item must be a People; passing any other object throws ClassCastException here.
        People people = (People) bindingObject;
        // After the name, the avatar is chosen. A remote image shows avatar_default as placeholder
        // and on error, so a recycled row does not keep showing the previous contact's picture
        // while the new one loads.
        nameTextView.setText(people.getName());
        // "EMPTY PATH" (or no path) shows the default avatar.
        if (TextUtils.isEmpty(people.getImage()) || People.EMPTY_PATH_IMAGE.equals(people.getImage()))
            Picasso.with(itemView.getContext()).load(R.drawable.avatar_default).into(imageView);
        else
            Picasso.with(itemView.getContext()).load(people.getImage()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(imageView);
    }
}
