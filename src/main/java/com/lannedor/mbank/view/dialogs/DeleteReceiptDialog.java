/*
 * Supplies the receipt-delete message and forwards a confirmation, without a receipt argument, to
 * the listener.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ReceiptListener;

/** Asks before the shown receipt is deleted; confirming reports onReceiptDelete. */
public class DeleteReceiptDialog extends ConfirmBottomDialog {
    private ReceiptListener receiptListener;

    public DeleteReceiptDialog(Context context, int layout, boolean cancelable, ReceiptListener receiptListener) {
        super(context, layout, cancelable, R.string.delete_receipt_message);
        this.receiptListener = receiptListener;
    }

    @Override
    protected void onConfirmed() {
        // Reached only through the confirm button, after the sheet is dismissed.
        receiptListener.onReceiptDelete();
    }
}
