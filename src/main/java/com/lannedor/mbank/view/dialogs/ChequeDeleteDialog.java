/*
 * Uses the delete message as a format string and fills it with the number of the cheque set last.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.interfaces.EventDeleteModeListener;

/**
 * Asks before a cheque event is deleted. Built once; setCheque picks the cheque before each show.
 * Confirming reports onChequeDelete.
 */
public class ChequeDeleteDialog extends ConfirmBottomDialog {
    private EventDeleteModeListener eventDeleteModeListener;
    private Event cheque;

    public ChequeDeleteDialog(Context context, int layout, boolean cancelable, EventDeleteModeListener eventDeleteModeListener) {
        super(context, layout, cancelable, R.string.delete_cheque_message);
        this.eventDeleteModeListener = eventDeleteModeListener;
    }

    public void setCheque(Event cheque) {
        this.cheque = cheque;
    }

    /**
     * setData calls this on every show, so setCheque must come before show; the cheque number is
     * the format argument of delete_cheque_message.
     */
    @Override
    protected String getMessage() {
        return context.getString(R.string.delete_cheque_message, cheque.getChequeNumber());
    }

    /**
     * Runs after the sheet is dismissed and reports the same cheque object the message was built
     * from.
     */
    @Override
    protected void onConfirmed() {
        eventDeleteModeListener.onChequeDelete(cheque);
    }
}
