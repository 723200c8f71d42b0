/*
 * Supplies the card-delete message and forwards a confirmation, with no card argument, to the
 * listener.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardStateListener;

/** Asks before the current card is deleted; confirming reports onCardDeleted. */
public class DeleteCardDialog extends ConfirmBottomDialog {
    private CardStateListener cardStateListener;

    public DeleteCardDialog(Context context, int layout, boolean cancelable, CardStateListener cardStateListener) {
        super(context, layout, cancelable, R.string.delete_card_message);
        this.cardStateListener = cardStateListener;
    }

    @Override
    protected void onConfirmed() {
        // Called only from the confirm button, after dismiss; cancelling never reaches it.
        cardStateListener.onCardDeleted();
    }
}
