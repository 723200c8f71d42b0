/*
 * Collects a new mobile-bank password entered twice and passes it to a ProfileListener along with
 * the request builder it was given. setData retitles the sheet, hides the current-password row and
 * its label, switches all three fields to a text password keyboard in the light typeface, and
 * shows the alert only when requested. The Done key on the confirm field and the commit button
 * both call applyPassword. applyPassword checks length bounds taken from integer resources, then
 * checks that the two entries match, then dismisses and calls onMobileBankPasswordChanged. Only
 * the new and confirm fields are validated.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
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
import com.lannedor.mbank.interfaces.ProfileListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.StringUtil;

public class ChangePasswordDialog extends CustomBottomSheetDialog {
    private EditText currentPasswordEditText, newPasswordEditText, newPasswordConfirmEditText;
    private TextView titleTextView, currentPasswordTextView, alertTextView;
    private View currentPasswordEditTextContainer;
    private Button commitButton;
    private ProfileListener profileListener;
    private BaseRequest.Builder authenticatedBuilder;
    private boolean showAlert = false;

    /**
     * This constructor always leaves the alert view hidden.
     */
    public ChangePasswordDialog(Context context, int layout, boolean cancelable, BaseRequest.Builder authenticatedBuilder, ProfileListener profileListener) {
        super(context, layout, cancelable);
        this.profileListener = profileListener;
        this.authenticatedBuilder = authenticatedBuilder;
        showAlert = false;
    }

    /**
     * showChangePasswordAlert decides whether the change-password alert is shown.
     */
    public ChangePasswordDialog(Context context, int layout, boolean cancelable, boolean showChangePasswordAlert, BaseRequest.Builder authenticatedBuilder, ProfileListener profileListener) {
        super(context, layout, cancelable);
        this.profileListener = profileListener;
        this.authenticatedBuilder = authenticatedBuilder;
        showAlert = showChangePasswordAlert;
    }

    @Override
    protected void registerWidgets() {
        titleTextView = (TextView) findViewById(R.id.change_pin_title_text_view);
        currentPasswordTextView = (TextView) findViewById(R.id.current_password_text_view);
        alertTextView = (TextView) findViewById(R.id.change_password_alert_text_view);
        currentPasswordEditTextContainer = findViewById(R.id.current_password_container);
        currentPasswordEditText = (EditText) findViewById(R.id.current_password_edit_text);
        newPasswordEditText = (EditText) findViewById(R.id.new_password_edit_text);
        newPasswordConfirmEditText = (EditText) findViewById(R.id.new_password_confirm_edit_text);
        commitButton = (Button) findViewById(R.id.change_pin_commit_button);
    }

    @Override
    protected void setData() {
        super.setData();

        titleTextView.setText(context.getString(R.string.change_mobile_bank_password));
        // The current-password field stays in the layout but hidden. Its content is still read and
        // passed on in applyPassword.
        currentPasswordEditTextContainer.setVisibility(View.GONE);
        currentPasswordTextView.setVisibility(View.GONE);

        // Set in code, so a text password keyboard applies to all three fields whatever input type
        // the layout declares.
        currentPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordConfirmEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        currentPasswordEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
        newPasswordEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
        newPasswordConfirmEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));

        alertTextView.setVisibility(showAlert ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        newPasswordConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
        // Bounds come from mobile_bank_password_min and mobile_bank_password_max and are
        // inclusive. If they were 8 and 16, "abc" (3 characters) or a 17-character text would
        // fail, and anything from 8 to 16 characters would pass. Lengths are measured before
        // trimming, so leading and trailing spaces count.
        if (newPasswordEditText.getText().length() < context.getResources().getInteger(R.integer.mobile_bank_password_min)
                || newPasswordEditText.getText().length() > context.getResources().getInteger(R.integer.mobile_bank_password_max)) {
            newPasswordEditText.requestFocus();
            // The error text is password_count_error followed by the minimum, a fixed joining
            // literal, the maximum and a fixed trailing literal.
            newPasswordEditText.setError(context.getString(R.string.password_count_error) + String.valueOf(context.getResources().getInteger(R.integer.mobile_bank_password_min)) + " و " +
                    String.valueOf(context.getResources().getInteger(R.integer.mobile_bank_password_max)) + " حرف باشد");

        } else if (newPasswordConfirmEditText.getText().length() < context.getResources().getInteger(R.integer.mobile_bank_password_min)
                || newPasswordConfirmEditText.getText().length() > context.getResources().getInteger(R.integer.mobile_bank_password_max)) {
            newPasswordConfirmEditText.requestFocus();
            newPasswordConfirmEditText.setError(context.getString(R.string.password_count_error) + String.valueOf(context.getResources().getInteger(R.integer.mobile_bank_password_min)) + " و " +
                    String.valueOf(context.getResources().getInteger(R.integer.mobile_bank_password_max)) + " حرف باشد");

        } else if (!newPasswordEditText.getText().toString().equals(newPasswordConfirmEditText.getText().toString())) {
            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(context.getString(R.string.pin_not_match_error));

        } else {
            // The sheet is dismissed before the listener runs.
            dismiss();

            // Values are trimmed before sending and, when the conversion flag is set, passed
            // through StringUtil.convertToEnglishNumbers. The current password is taken from the
            // hidden field.
            if (context.getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
                profileListener.onMobileBankPasswordChanged(authenticatedBuilder, StringUtil.convertToEnglishNumbers(currentPasswordEditText.getText().toString().trim()), StringUtil.convertToEnglishNumbers(newPasswordEditText.getText().toString().trim()));
            else
                profileListener.onMobileBankPasswordChanged(authenticatedBuilder, currentPasswordEditText.getText().toString().trim(), newPasswordEditText.getText().toString().trim());
        }
    }
}
