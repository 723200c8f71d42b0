/*
 * Both the Done key on the password field and the login button call login. login trims both
 * fields, converts the password's digits when the resource flag asks for it, and stops at the
 * first empty field with an inline error. The listener is optional: until setRegisterViewListener
 * is called, login and cancel do nothing beyond validation.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.RegisterViewListener;
import com.lannedor.mbank.util.StringUtil;

/**
 * Internet-bank login that completes the registration. The login button hands the trimmed
 * username and password to the listener (the password with English digits when the app converts
 * input numbers) and leaves the sheet open: the host closes it when the login request ends. The
 * cancel button reports onCancel.
 */
public class RegisterDialog extends CustomBottomSheetDialog {
    private EditText usernameEditText, passwordEditText;
    private View loginButton, cancelButton;
    private RegisterViewListener registerViewListener;

    public RegisterDialog(Context context, int layout, boolean cancelable) {
        super(context, layout, cancelable);
    }

    public void setRegisterViewListener(RegisterViewListener registerViewListener) {
        this.registerViewListener = registerViewListener;
    }

    @Override
    protected void registerWidgets() {
        usernameEditText = (EditText) findViewById(R.id.register_username_edit_text);
        passwordEditText = (EditText) findViewById(R.id.register_password_edit_text);
        loginButton = findViewById(R.id.register_login_button);
        cancelButton = findViewById(R.id.register_cancel_button);
    }

    @Override
    protected void setListeners() {
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE is consumed; returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the sheet be shown before setRegisterViewListener without
                // failing on cancel.
                if (registerViewListener != null)
                    registerViewListener.onCancel();
            }
        });
    }

    private void login() {
        // Trimming first means a username made only of spaces counts as empty.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // Conversion runs after trimming and before the empty check. Only the password is
        // converted; the username is passed on as typed.
        if (context.getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
            password = StringUtil.convertToEnglishNumbers(password);
        // The username is checked before the password, so when both are empty only the username
        // field gets focus and the error.
        if (username.isEmpty()) {
            usernameEditText.requestFocus();
            usernameEditText.setError(context.getString(R.string.register_field_empty_error));
        } else if (password.isEmpty()) {
            passwordEditText.requestFocus();
            passwordEditText.setError(context.getString(R.string.register_field_empty_error));
        } else if (registerViewListener != null) {
            registerViewListener.onLoginClicked(username, password);
        }
    }
}
