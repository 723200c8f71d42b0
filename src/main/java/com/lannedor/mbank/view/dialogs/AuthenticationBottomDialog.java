/*
 * Asks for either an account password or a card PIN, chosen by a PinInputType, and passes the
 * entered text to an InputPinDialogListener. The constructor stores the type, an optional warning
 * and the listener, then calls setData itself. setData sets the field label, the keyboard type, a
 * 12-character cap for cards, the light typeface and the warning line. The Done key and the commit
 * button both lead to applyPin, which validates the text by type and, on success, hands it over
 * and dismisses.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.PinInputType;
import com.lannedor.mbank.interfaces.InputPinDialogListener;
import com.lannedor.mbank.util.StringUtil;

public class AuthenticationBottomDialog extends CustomBottomSheetDialog {
    private TextView warningTextView, pinTextView;
    private EditText pinEditText;
    private Button commitButton;
    private PinInputType pinInputType;
    private String warning;
    private InputPinDialogListener inputPinDialogListener;

    public AuthenticationBottomDialog(Context context, int layout, boolean cancelable, PinInputType pinInputType, String message, InputPinDialogListener inputPinDialogListener) {
        super(context, layout, cancelable);
        warning = message;
        this.pinInputType = pinInputType;
        this.inputPinDialogListener = inputPinDialogListener;
        // setData reads pinInputType and warning, which exist only after the assignments above, so
        // it is called here once they are set.
        this.setData();
    }

    @Override
    protected void registerWidgets() {
        warningTextView = (TextView) findViewById(R.id.warning_text_view);
        pinTextView = (TextView) findViewById(R.id.pin_title_text_view);
        pinEditText = (EditText) findViewById(R.id.pin_edit_text);
        commitButton = (Button) findViewById(R.id.pin_input_button);
    }

    @Override
    protected void setData() {
        // pinInputType.equals is called directly, so a null type fails here. ACCOUNT gets the
        // account-password label and a text password keyboard; every other type gets the PIN label
        // and a numeric password keyboard.
        pinTextView.setText(context.getResources().getString(pinInputType.equals(PinInputType.ACCOUNT) ? R.string.account_password : R.string.pin));
        pinEditText.setInputType(pinInputType.equals(PinInputType.ACCOUNT) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        if(PinInputType.CARD.equals(pinInputType)) {
            InputFilter[] FilterArray = new InputFilter[1];
            // Caps typed card PINs at 12 characters; the account field gets no such cap.
            FilterArray[0] = new InputFilter.LengthFilter(12);
            pinEditText.setFilters(FilterArray);
        }

        pinEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));

        // A null or empty message leaves the warning view with the visibility its layout gives it.
        if (warning != null && !warning.isEmpty()) {
            warningTextView.setText(warning);
            warningTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyPin();
                    return true;
                }
                return false;
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPin();
            }
        });
    }

    private void applyPin() {
        // ACCOUNT needs at least 8 characters. CARD needs 5 to 12: for example, "1234" fails and
        // "12345" passes. Any other type is passed on without checks.
        if(PinInputType.ACCOUNT.equals(pinInputType)) {
            if (StringUtil.isNullOrEmptyString(pinEditText.getText().toString())) {
                pinEditText.requestFocus();
                pinEditText.setError(context.getString(R.string.input_your_account_password));
                return;
            } else if (pinEditText.getText().length() < 8) {
                pinEditText.requestFocus();
                pinEditText.setError(StringUtil.getDigitCountError(8));
                return;
            }
        } else if (PinInputType.CARD.equals(pinInputType)) {
            if (StringUtil.isNullOrEmptyString(pinEditText.getText().toString())) {
                pinEditText.requestFocus();
                pinEditText.setError(context.getString(R.string.input_your_card_password));
                return;
            } else if (pinEditText.getText().length() < 5 || pinEditText.getText().length() > 12) {
                pinEditText.requestFocus();
                pinEditText.setError(context.getString(R.string.pin_count_error));
                return;
            }
        }

        // The listener is optional. The dialog dismisses whether or not one was given, but only
        // after validation has succeeded.
        if(inputPinDialogListener != null){
            inputPinDialogListener.onOkButtonClicked(pinEditText.getText().toString());
        }

        dismiss();
    }
}
