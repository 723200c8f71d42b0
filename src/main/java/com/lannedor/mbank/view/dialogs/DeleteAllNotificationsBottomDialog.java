package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ConfirmationListener;

/**
 * Asks before every notification is deleted; confirming closes the sheet and reports onUserConfirmed.
 */
public class DeleteAllNotificationsBottomDialog extends CustomBottomSheetDialog {
    private View confirmButton, cancelButton;
    private ConfirmationListener confirmationListener;

    public DeleteAllNotificationsBottomDialog(Context context, int layout, boolean cancelable, ConfirmationListener confirmationListener) {
        super(context, layout, cancelable);
        this.confirmationListener = confirmationListener;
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
                confirmationListener.onUserConfirmed();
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
