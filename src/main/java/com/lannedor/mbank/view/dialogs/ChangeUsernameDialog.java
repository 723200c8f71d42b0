/*
 * Collects the current username, a new username and its confirmation in a bottom sheet, checks
 * their lengths and that the two new entries match, and hands the result to a ProfileListener. The
 * authenticated request builder given to the constructor is passed through untouched with the
 * values. The base class calls the three overrides: registerWidgets assigns every view field,
 * setData styles and labels them, and setListeners wires the confirm field and button to
 * applyUsername. setData dereferences the fields registerWidgets fills, so registerWidgets must
 * run first.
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

public class ChangeUsernameDialog extends CustomBottomSheetDialog {
    private ProfileListener profileListener;
    /**
     * Not read in this class; it only travels to onUsernameChanged alongside the entered values.
     */
    private BaseRequest.Builder authenticatedBuilder;
    private EditText currentUsernameEditText;
    private EditText newUsernameEditText;
    private EditText newUsernameConfirmEditText;
    private Button commitButton;
    private TextView titleTextView;
    private TextView currentUsernameTextView;
    private TextView newUsernameTextView;
    private TextView confirmNewUsernameTextView;
    private TextView changeUsernameAlertTextView;

    public ChangeUsernameDialog(Context context, int resourceId, boolean isOpen, BaseRequest.Builder authenticatedBuilder, ProfileListener profileListener) {
        super(context, resourceId, isOpen);
        this.profileListener = profileListener;
        this.authenticatedBuilder = authenticatedBuilder;
    }

    @Override
    protected void setData() {
        super.setData();
        titleTextView.setText(context.getString(R.string.change_username));
        currentUsernameTextView.setText(context.getString(R.string.current_username));
        newUsernameTextView.setText(context.getString(R.string.new_username));
        confirmNewUsernameTextView.setText(context.getString(R.string.confirm_new_username));
        // Hidden on every setData, so no alert shows when the sheet opens.
        changeUsernameAlertTextView.setVisibility(View.GONE);
        // The text class is combined with the password variation, so all three username fields
        // mask what is typed.
        currentUsernameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newUsernameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newUsernameConfirmEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        currentUsernameEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
        newUsernameEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
        newUsernameConfirmEditText.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
    }

    @Override
    protected void registerWidgets() {
        // These ids must exist in the layout passed as resourceId; findViewById returns null for a
        // missing id, and setData would then throw.
        titleTextView = (TextView) findViewById(R.id.change_pin_title_text_view);
        currentUsernameTextView = (TextView) findViewById(R.id.current_password_text_view);
        newUsernameTextView = (TextView) findViewById(R.id.new_password_text_view);
        confirmNewUsernameTextView = (TextView) findViewById(R.id.confirm_new_password_text_view);
        changeUsernameAlertTextView = (TextView) findViewById(R.id.change_password_alert_text_view);
        currentUsernameEditText = (EditText) findViewById(R.id.current_password_edit_text);
        newUsernameEditText = (EditText) findViewById(R.id.new_password_edit_text);
        newUsernameConfirmEditText = (EditText) findViewById(R.id.new_password_confirm_edit_text);
        commitButton = (Button) findViewById(R.id.change_pin_commit_button);
    }

    @Override
    protected void setListeners() {

        // Pressing Done on the last field runs the same validation as the commit button. Returning
        // true only for IME_ACTION_DONE leaves every other editor action to default handling.
        newUsernameConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyUsername();

                    handled = true;
                }
                return handled;
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                applyUsername();
            }
        });
    }

    /**
     * Validates in field order (current, new, confirm); the first field that fails gets focus and
     * an error, and nothing further is checked. All three lengths must be between 5 and 32
     * inclusive: "abcd" (4) fails, "abcde" (5) passes, and 33 characters fail.
     */
    private void applyUsername() {
        if (!(currentUsernameEditText.getText().length() < 5 || currentUsernameEditText.getText().length() > 32)) {
            if (!(newUsernameEditText.getText().length() < 5 || newUsernameEditText.getText().length() > 32)) {
                if (!(newUsernameConfirmEditText.getText().length() < 5 || newUsernameConfirmEditText.getText().length() > 32)) {
                    // The match is an exact, untrimmed comparison, so "user1 " and "user1" differ.
                    // The lengths checked above are also untrimmed: "   ab  " has length 7 and
                    // passes, yet "ab" is what gets sent.
                    if (!newUsernameEditText.getText().toString().equals(newUsernameConfirmEditText.getText().toString())) {
                        newUsernameEditText.requestFocus();
                        newUsernameEditText.setError(context.getString(R.string.username_not_match_error));
                    } else {
                        // The sheet is dismissed before the listener is called, so the listener
                        // runs with the dialog already closed.
                        dismiss();
                        profileListener.onUsernameChanged(authenticatedBuilder, currentUsernameEditText.getText().toString().trim(), newUsernameEditText.getText().toString().trim());
                    }
                } else {
                    newUsernameConfirmEditText.requestFocus();
                    newUsernameConfirmEditText.setError(context.getString(R.string.username_count_error));
                }
            } else {
                newUsernameEditText.requestFocus();
                newUsernameEditText.setError(context.getString(R.string.username_count_error));
            }
        } else {
            currentUsernameEditText.requestFocus();
            currentUsernameEditText.setError(context.getString(R.string.username_count_error));
        }
    }
}
