/*
 * Keeps the starting minutes from the constructor and clamps them into the picker's range in
 * setData. On commit it closes the sheet and passes the picker's value to the listener, which is
 * called without a null check.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.SettingListener;

/**
 * Picks the auto-lock time out in minutes (1 to 60), starting from the given value. The commit
 * button closes the sheet and reports it through onLockTimeChanged.
 */
public class MinutePickerDialog extends CustomBottomSheetDialog {
    private static final int MAX_MINUTES = 60;
    private NumberPicker minutePicker;
    private View commitButton;
    private SettingListener settingListener;
    private int minutes;

    public MinutePickerDialog(Context context, int layout, boolean cancelable, int minutes, SettingListener settingListener) {
        super(context, layout, cancelable);
        this.minutes = minutes;
        this.settingListener = settingListener;
    }

    @Override
    protected void registerWidgets() {
        minutePicker = (NumberPicker) findViewById(R.id.minute_picker);
        commitButton = findViewById(R.id.minute_commit_button);
    }

    @Override
    protected void setData() {
        super.setData();
        // The bounds are set before the value so that the clamped value lands inside the new
        // range.
        minutePicker.setMinValue(1);
        minutePicker.setMaxValue(MAX_MINUTES);
        // The picker never starts outside its bounds: 0 starts it at 1, and 90 starts it at 60.
        minutePicker.setValue(Math.max(1, Math.min(MAX_MINUTES, minutes)));
    }

    @Override
    protected void setListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                settingListener.onLockTimeChanged(minutePicker.getValue());
            }
        });
    }
}
