/*
 * Shows one USSD code in a list. bind writes the description and the code with '#' appended, and
 * sets a tap handler that reports the row position to the USSDViewHolderListener when one was
 * given.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.USSD;
import com.lannedor.mbank.interfaces.USSDViewHolderListener;
import com.lannedor.mbank.view.CustomTextView;

/**
 * Binds a USSD row: its description and the code as dialled (with the trailing '#'). A tap
 * reports the row position.
 */
public class USSDViewHolder extends CustomRecycleViewHolder {
    private View rootView;
    private CustomTextView descriptionTextView;
    private CustomTextView codeTextView;
    /**
     * May be null; taps then do nothing.
     */
    private USSDViewHolderListener ussdViewHolderListener;

    public USSDViewHolder(Context context, View itemView, USSDViewHolderListener ussdViewHolderListener) {
        super(context, itemView);
        this.ussdViewHolderListener = ussdViewHolderListener;
    }

    @Override
    public void registerWidgets(View root) {
        rootView = root.findViewById(R.id.ussd_root_view);
        descriptionTextView = (CustomTextView) root.findViewById(R.id.ussd_description_text_view);
        codeTextView = (CustomTextView) root.findViewById(R.id.ussd_code_text_view);
    }

    @Override
    public void bind(Object bindingObject, final int position) {
        USSD ussd = (USSD) bindingObject;
        descriptionTextView.setText(ussd.getDescription());
        // The '#' is appended only to the displayed text, and the USSD object is left unchanged: a
        // code *123 shows as *123#.
        codeTextView.setText(ussd.getUssdCode() + "#");
        // The handler captures this bind's position. The listener is set only after the base
        // constructor and is null-checked on each tap.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ussdViewHolderListener != null)
                    ussdViewHolderListener.onUSSDClick(position);
            }
        });
    }
}
