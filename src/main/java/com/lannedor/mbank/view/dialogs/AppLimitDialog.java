package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.AppInfoListener;

/**
 * Tells a user who postpones the internet-bank login what the app can do with cards alone. The
 * acknowledge button closes it and reports onUserUnderstoodCardLimit.
 */
public class AppLimitDialog extends CustomBottomSheetDialog {
    private View understoodButton;
    private AppInfoListener appInfoListener;

    public AppLimitDialog(Context context, int layout, boolean cancelable, AppInfoListener appInfoListener) {
        super(context, layout, cancelable);
        this.appInfoListener = appInfoListener;
    }

    @Override
    protected void registerWidgets() {
        understoodButton = findViewById(R.id.understood_button);
    }

    @Override
    protected void setListeners() {
        understoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                appInfoListener.onUserUnderstoodCardLimit();
            }
        });
    }
}
