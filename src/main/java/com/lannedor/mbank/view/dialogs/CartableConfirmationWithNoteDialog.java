/*
 * Asks the user to confirm a cartable action with an optional note and returns the note to a
 * CartableListener. setData picks the note hint and the confirmation message from the action
 * string. Both the Done key on the note field and the commit button call commit.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CartableListener;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;

public class CartableConfirmationWithNoteDialog extends CustomBottomSheetDialog {
    private CustomEditText noteEditText;
    private CustomTextView msgTextView;
    private CustomButton commitButton;
    /**
     * Matching texts exist for "APPROVE", "EXECUTE", "DENY" and "CANCEL".
     */
    private String action;
    private CartableListener cartableListener;

    public CartableConfirmationWithNoteDialog(Context context, int layoutResId, boolean cancelable, String action, CartableListener cartableListener) {
        super(context, layoutResId, cancelable);
        this.action = action;
        this.cartableListener = cartableListener;
    }

    @Override
    protected void registerWidgets() {
        noteEditText = (CustomEditText) findViewById(R.id.note_edit_text);
        msgTextView = (CustomTextView) findViewById(R.id.msg_text_view);
        commitButton = (CustomButton) findViewById(R.id.commit_button);
    }

    @Override
    protected void setData() {
        super.setData();

        // A switch on a String throws NullPointerException when action is null. A value outside
        // the four cases leaves the hint and message as the layout sets them.
        switch (action) {
            case "APPROVE":
                noteEditText.setHint(R.string.cartable_approve_note);
                msgTextView.setText(R.string.cartable_approve_confirmation_msg);
                break;

            case "EXECUTE":
                noteEditText.setHint(R.string.cartable_execute_note);
                msgTextView.setText(R.string.cartable_execute_confirmation_msg);
                break;

            case "DENY":
                noteEditText.setHint(R.string.cartable_reject_note);
                msgTextView.setText(R.string.cartable_reject_confirmation_msg);
                break;

            case "CANCEL":
                noteEditText.setHint(R.string.cartable_cancel_note);
                msgTextView.setText(R.string.cartable_cancel_confirmation_msg);
                break;
        }
    }

    @Override
    protected void setListeners() {
        noteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commit();
                    return true;
                }
                return false;
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    private void commit() {
        // The note is not checked, so an empty string is passed when nothing was typed. The sheet
        // closes before the listener is called.
        dismiss();
        cartableListener.onCartableActionConfirm(noteEditText.getText().toString());
    }
}
