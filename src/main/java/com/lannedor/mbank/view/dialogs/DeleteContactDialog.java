/*
 * Binds one contact id at construction and reports it on confirmation.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ContactStateListener;

/** Asks before a contact and its accounts are deleted; confirming reports the contact's id. */
public class DeleteContactDialog extends ConfirmBottomDialog {
    /**
     * Unlike the sheets refilled by a setter, fixed for this sheet's lifetime: every confirmation
     * reports the id it was built with.
     */
    private long peopleId;
    private ContactStateListener contactStateListener;

    public DeleteContactDialog(Context context, int layout, boolean cancelable, long peopleId, ContactStateListener contactStateListener) {
        super(context, layout, cancelable, R.string.delete_contact_message);
        this.peopleId = peopleId;
        this.contactStateListener = contactStateListener;
    }

    @Override
    protected void onConfirmed() {
        contactStateListener.onContactDelete(peopleId);
    }
}
