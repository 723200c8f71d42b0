package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ContactStateListener;

/**
 * Asks before a contact and its accounts are deleted; confirming closes the sheet and reports
 * the contact's id.
 */
public class DeleteContactDialog extends CustomBottomSheetDialog {
    private View confirmButton, cancelButton;
    private long peopleId;
    private ContactStateListener contactStateListener;

    public DeleteContactDialog(Context context, int layout, boolean cancelable, long peopleId, ContactStateListener contactStateListener) {
        super(context, layout, cancelable);
        this.peopleId = peopleId;
        this.contactStateListener = contactStateListener;
    }

    @Override
    protected void registerWidgets() {
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
    }

    @Override
    protected void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                contactStateListener.onContactDelete(peopleId);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }
}
