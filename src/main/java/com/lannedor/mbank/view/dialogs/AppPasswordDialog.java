/*
 * Collects a new app password, optionally after checking the current one, and hands it to a
 * SettingListener. setData reads the stored value from SettingManager and decides whether the
 * current-password field is shown and checked. setListeners sends both the keyboard Done action on
 * the confirm field and the commit button to changePassword. changePassword runs its checks in
 * order and stops at the first one that fails, putting focus and an error on that field; on
 * success it reports the new password and dismisses. Cancelling and dismissing the sheet both
 * report onAppPasswordChangeCancel to the same listener.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.interfaces.SettingListener;
import com.lannedor.mbank.util.StringUtil;

public class AppPasswordDialog extends CustomBottomSheetDialog {
    private SettingListener settingListener;
    private EditText currentPasswordEditText, newPasswordEditText, confirmNewPasswordEditText;
    private View currentPasswordContainer;
    private Button commitButton;
    /**
     * Stored password value from SettingManager, compared against StringUtil.encryptByMD5 of the
     * typed current password. The local of the same name in changePassword shadows it, which is
     * why that method writes this.currentPassword.
     */
    private String currentPassword;
    /**
     * True when the stored value is non-empty. It gates both the visibility of the
     * current-password container and the two current-password checks in changePassword.
     */
    private boolean currentPasswordNeeded;

    public AppPasswordDialog(Context context, int layout, boolean cancelable, SettingListener settingListener) {
        super(context, layout, cancelable);
        this.settingListener = settingListener;
    }

    @Override
    protected void registerWidgets() {
        currentPasswordEditText = (EditText) mainView.findViewById(R.id.current_password_edit_text);
        newPasswordEditText = (EditText) mainView.findViewById(R.id.new_password_edit_text);
        confirmNewPasswordEditText = (EditText) mainView.findViewById(R.id.confirm_new_password_edit_text);
        currentPasswordContainer = mainView.findViewById(R.id.current_password_container);
        commitButton = (Button) mainView.findViewById(R.id.commit_button);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        confirmNewPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changePassword();
                    return true;
                }
                return false;
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();

        // getPassword must not return null here, since isEmpty is called on the result directly.
        // An empty string hides the current-password row and skips its checks.
        currentPassword = SettingManager.getInstance().getPassword();
        currentPasswordNeeded = !currentPassword.isEmpty();
        currentPasswordContainer.setVisibility(currentPasswordNeeded ? View.VISIBLE : View.GONE);
    }

    private void changePassword() {
        String currentPassword = currentPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String confirmNewPassword = confirmNewPasswordEditText.getText().toString();

        // Only the first failing branch acts. The typed current password goes through
        // StringUtil.encryptByMD5 before it is compared, so the stored value must be in that same
        // form for a correct entry to pass.
        if (currentPasswordNeeded && !this.currentPassword.equals(StringUtil.encryptByMD5(currentPassword))) {
            currentPasswordEditText.requestFocus();
            currentPasswordEditText.setError(context.getString(R.string.current_pas_error));

        } else if (newPassword.isEmpty()) {
            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(context.getString(R.string.empty_error));

        } else if (confirmNewPassword.isEmpty()) {
            confirmNewPasswordEditText.requestFocus();
            confirmNewPasswordEditText.setError(context.getString(R.string.empty_error));

        } else if (newPassword.isEmpty()) {
            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(context.getString(R.string.empty_error));

        } else if (confirmNewPassword.isEmpty()) {
            confirmNewPasswordEditText.requestFocus();
            confirmNewPasswordEditText.setError(context.getString(R.string.empty_error));

        } else if (currentPasswordNeeded && currentPassword.length() < 4) {
            currentPasswordEditText.requestFocus();
            currentPasswordEditText.setError(StringUtil.getDigitCountError(4));

        } else if (newPassword.length() < 4) {
            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(StringUtil.getDigitCountError(4));

        } else if (confirmNewPassword.length() < 4) {
            confirmNewPasswordEditText.requestFocus();
            confirmNewPasswordEditText.setError(StringUtil.getDigitCountError(4));

        } else if (!newPassword.equals(confirmNewPassword)) {
            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(context.getString(R.string.pin_not_match_error));

        } else {
            // The new password is passed exactly as typed, not through encryptByMD5.
            settingListener.onAppPasswordChanged(newPassword);
            dismiss();
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        settingListener.onAppPasswordChangeCancel();
    }

    @Override
    protected void onDismiss() {
        // Reports onAppPasswordChangeCancel on dismissal as well as on cancel, so the listener
        // gets that callback from both paths.
        super.onDismiss();
        settingListener.onAppPasswordChangeCancel();
    }
}
