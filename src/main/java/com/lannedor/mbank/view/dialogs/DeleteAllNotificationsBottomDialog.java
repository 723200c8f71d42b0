/*
 * Supplies the delete-all message and forwards a confirmation to the listener; the cancel button
 * reports nothing.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ConfirmationListener;

/** Asks before every notification is deleted; confirming reports onUserConfirmed. */
public class DeleteAllNotificationsBottomDialog extends ConfirmBottomDialog {
    private ConfirmationListener confirmationListener;

    public DeleteAllNotificationsBottomDialog(Context context, int layout, boolean cancelable, ConfirmationListener confirmationListener) {
        super(context, layout, cancelable, R.string.delete_all_notifications_message);
        // Assigned after super, yet the confirm button's listener reads it only when tapped, so it
        // is set by then.
        this.confirmationListener = confirmationListener;
    }

    @Override
    protected void onConfirmed() {
        confirmationListener.onUserConfirmed();
    }
}
