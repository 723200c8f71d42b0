/*
 * Passes the logout message resource to ConfirmBottomDialog and overrides onConfirmed to forward
 * to the profile listener, which must not be null because it is called without a check.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ProfileListener;

/** Asks before logging out; confirming reports onLogoutConfirmation. */
public class LogoutConfirmationDialog extends ConfirmBottomDialog {
    private ProfileListener profileListener;

    public LogoutConfirmationDialog(Context context, int layout, boolean cancelable, ProfileListener profileListener) {
        super(context, layout, cancelable, R.string.logout_message);
        this.profileListener = profileListener;
    }

    @Override
    protected void onConfirmed() {
        profileListener.onLogoutConfirmation();
    }
}
