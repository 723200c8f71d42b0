package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.interfaces.EventDeleteModeListener;

/**
 * Asks before a cheque event is deleted. Built once; setCheque picks the cheque before each show.
 * Confirming closes the sheet and reports onChequeDelete.
 */
public class ChequeDeleteDialog extends CustomBottomSheetDialog {
    private TextView messageTextView;
    private View confirmButton, cancelButton;
    private EventDeleteModeListener eventDeleteModeListener;
    private Event cheque;

    public ChequeDeleteDialog(Context context, int layout, boolean cancelable, EventDeleteModeListener eventDeleteModeListener) {
        super(context, layout, cancelable);
        this.eventDeleteModeListener = eventDeleteModeListener;
    }

    public void setCheque(Event cheque) {
        this.cheque = cheque;
    }

    @Override
    protected void registerWidgets() {
        messageTextView = (TextView) findViewById(R.id.delete_message_text_view);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
    }

    @Override
    protected void setData() {
        super.setData();
        messageTextView.setText(context.getString(R.string.delete_cheque_message, cheque.getChequeNumber()));
    }

    @Override
    protected void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                eventDeleteModeListener.onChequeDelete(cheque);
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
