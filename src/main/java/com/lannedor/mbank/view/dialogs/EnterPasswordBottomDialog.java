/*
 * Asks for a password in a bottom sheet and accepts it only if it is 5 to 12 characters long. The
 * accepted text goes to PasswordDialogListener.onOkButtonClicked, and the sheet then closes.
 * Cancel and dismiss both report onDialogCanceled. The Done key and the commit button share
 * applyPin.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.interfaces.PasswordDialogListener;

public class EnterPasswordBottomDialog extends CustomBottomSheetDialog {
    private EditText pinEditText;
    private Button commitButton;
    private PasswordDialogListener passwordDialogListener;

    public EnterPasswordBottomDialog(Context context, int resourceId, boolean isOpen,
                                     PasswordDialogListener passwordDialogListener) {
        super(context, resourceId, isOpen);
        this.passwordDialogListener = passwordDialogListener;
        // setData is called directly here and uses pinEditText, so registerWidgets must already
        // have assigned it by this point.
        setData();
    }

    @Override
    protected void registerWidgets() {
        pinEditText = (EditText) findViewById(R.id.pin_edit_text);
        commitButton = (Button) findViewById(R.id.pin_input_button);
    }

    @Override
    protected void setData() {
        pinEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
    }

    @Override
    protected void setListeners() {

        super.setListeners();
        pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyPin();

                    handled = true;
                }
                return handled;
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                applyPin();
            }
        });
    }


    private void applyPin() {
        // The length is checked untrimmed: 4 characters are rejected, 5 and 12 are accepted, and
        // 13 are rejected with the length error.
        if (pinEditText.getText().length() < 5 || pinEditText.getText().length() > 12) {
            pinEditText.requestFocus();
            pinEditText.setError(context.getString(R.string.password_length_error));
        } else {
            // This null check covers only this call; onCancel and onDismiss dereference the
            // listener directly.
            if (passwordDialogListener != null) {
                passwordDialogListener.onOkButtonClicked(pinEditText.getText().toString());
            }
            dismiss();
        }
    }

    @Override
    protected void onCancel() {
        // Cancel and dismiss both report the same onDialogCanceled event to the listener.
        super.onCancel();
        passwordDialogListener.onDialogCanceled();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        passwordDialogListener.onDialogCanceled();
    }


}
