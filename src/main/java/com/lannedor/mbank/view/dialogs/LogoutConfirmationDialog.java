package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ProfileListener;

/**
 * Asks before logging out; confirming closes the sheet and reports onLogoutConfirmation.
 */
public class LogoutConfirmationDialog extends CustomBottomSheetDialog {
    private View confirmButton, cancelButton;
    private ProfileListener profileListener;

    public LogoutConfirmationDialog(Context context, int layout, boolean cancelable, ProfileListener profileListener) {
        super(context, layout, cancelable);
        this.profileListener = profileListener;
    }

    @Override
    protected void registerWidgets() {
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
    }

    @Override
    protected void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                profileListener.onLogoutConfirmation();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }
}
