/*
 * Collects the current card PIN and a new PIN entered twice, then passes both to a
 * CardStateListener together with the request builder it was given. setData caps all three fields
 * at 12 characters and shows the change-password alert when asked to. The Done key on the confirm
 * field and the commit button both call applyPassword. applyPassword stops at the first failing
 * check with focus and an error on that field; otherwise it dismisses and calls onPinChanged.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardStateListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.StringUtil;

public class CardChangePinDialog extends CustomBottomSheetDialog {
    private EditText currentPinEditText, newPinEditText, newPinConfirmEditText;
    private TextView alertTextView;
    private Button commitButton;
    private CardStateListener cardStateListener;
    /**
     * Held only to be passed back unchanged in onPinChanged.
     */
    private BaseRequest.Builder authenticatedBuilder;
    private boolean currentPinVisible = false, newPinVisible = false, newPinConfirmVisible = false;
    private boolean showAlert = false;

    public CardChangePinDialog(Context context, int layout, boolean cancelable, boolean showChangePasswordAlert, BaseRequest.Builder authenticatedBuilder, CardStateListener cardStateListener) {
        super(context, layout, cancelable);
        this.cardStateListener = cardStateListener;
        this.authenticatedBuilder = authenticatedBuilder;
        showAlert = showChangePasswordAlert;
    }

    @Override
    protected void registerWidgets() {
        currentPinEditText = (EditText) findViewById(R.id.current_password_edit_text);
        newPinEditText = (EditText) findViewById(R.id.new_password_edit_text);
        newPinConfirmEditText = (EditText) findViewById(R.id.new_password_confirm_edit_text);
        commitButton = (Button) findViewById(R.id.change_pin_commit_button);
        alertTextView = (TextView) findViewById(R.id.change_password_alert_text_view);
    }

    @Override
    protected void setData() {
        super.setData();

        // One filter array is shared by the three fields. LengthFilter(12) limits typed input, so
        // together with the checks in applyPassword each accepted PIN is 5 to 12 characters.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(12);

        currentPinEditText.setFilters(FilterArray);
        newPinEditText.setFilters(FilterArray);
        newPinConfirmEditText.setFilters(FilterArray);

        alertTextView.setVisibility(showAlert ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        newPinConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyPassword();
                    return true;
                }
                return false;
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPassword();
            }
        });
    }

    private void applyPassword() {
        // An empty field fails here too, since its length 0 is below 5. For example, "1234" fails
        // and "12345" passes.
        if (currentPinEditText.getText().length() < 5) {
            currentPinEditText.requestFocus();
            currentPinEditText.setError(StringUtil.getDigitCountError(5));

        } else if (newPinEditText.getText().length() < 5) {
            newPinEditText.requestFocus();
            newPinEditText.setError(StringUtil.getDigitCountError(5));

        } else if (newPinConfirmEditText.getText().length() < 5) {
            newPinConfirmEditText.requestFocus();
            newPinConfirmEditText.setError(StringUtil.getDigitCountError(5));

        } else if (!newPinEditText.getText().toString().equals(newPinConfirmEditText.getText().toString())) {
            newPinEditText.requestFocus();
            newPinEditText.setError(context.getString(R.string.pin_not_match_error));

        } else {
            // The sheet is dismissed before the listener runs.
            dismiss();

            // When the convert_all_input_numbers_to_english_numbers flag is set, both PINs pass
            // through StringUtil.convertToEnglishNumbers first. The confirmation value itself is
            // never sent.
            if (context.getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
                cardStateListener.onPinChanged(authenticatedBuilder, StringUtil.convertToEnglishNumbers(currentPinEditText.getText().toString()), StringUtil.convertToEnglishNumbers(newPinEditText.getText().toString()));
            else cardStateListener.onPinChanged(authenticatedBuilder, currentPinEditText.getText().toString(), newPinEditText.getText().toString());
        }
    }
}
