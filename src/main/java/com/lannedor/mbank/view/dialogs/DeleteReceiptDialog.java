package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ReceiptListener;

/**
 * Asks before the shown receipt is deleted; confirming closes the sheet and reports onReceiptDelete.
 */
public class DeleteReceiptDialog extends CustomBottomSheetDialog {
    private View confirmButton, cancelButton;
    private ReceiptListener receiptListener;

    public DeleteReceiptDialog(Context context, int layout, boolean cancelable, ReceiptListener receiptListener) {
        super(context, layout, cancelable);
        this.receiptListener = receiptListener;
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
                receiptListener.onReceiptDelete();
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
