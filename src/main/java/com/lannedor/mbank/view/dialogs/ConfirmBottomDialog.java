package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannedor.mbank.R;

/**
 * A yes/no sheet on the confirm_sheet layout (the subclasses' layout names alias it): it shows
 * getMessage(); confirming closes the sheet and calls onConfirmed, the cancel button cancels it.
 */
public abstract class ConfirmBottomDialog extends CustomBottomSheetDialog {
    private final int messageResId;

    public ConfirmBottomDialog(Context context, int layout, boolean cancelable, int messageResId) {
        super(context, layout, cancelable);
        this.messageResId = messageResId;
    }

    protected abstract void onConfirmed();

    protected String getMessage() {
        return context.getString(messageResId);
    }

    @Override
    protected void registerWidgets() {
    }

    @Override
    protected void setData() {
        ((TextView) findViewById(R.id.confirm_message_text_view)).setText(getMessage());
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onConfirmed();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }
}
