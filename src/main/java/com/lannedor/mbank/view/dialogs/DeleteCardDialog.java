package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardStateListener;

/**
 * Asks before the current card is deleted; confirming closes the sheet and reports onCardDeleted.
 */
public class DeleteCardDialog extends CustomBottomSheetDialog {
    private View confirmButton, cancelButton;
    private CardStateListener cardStateListener;

    public DeleteCardDialog(Context context, int layout, boolean cancelable, CardStateListener cardStateListener) {
        super(context, layout, cancelable);
        this.cardStateListener = cardStateListener;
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
                cardStateListener.onCardDeleted();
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
