/*
 * Keeps the starting day count from the constructor and clamps it into the picker's range when the
 * data is filled in. On commit it closes the sheet and hands the picker's value to the listener.
 * The listener is called without a null check, so the constructor must be given one.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ChoosePeriodListener;

/**
 * Picks the repeat period of an event in days (1 to 365), starting from the current count. The
 * commit button closes the sheet and reports onNewPeriodChoose; cancelling reports
 * onPeriodChooseCancel.
 */
public class EventCustomPeriodDialog extends CustomBottomSheetDialog {
    private static final int MAX_PERIOD_DAYS = 365;
    private NumberPicker dayPicker;
    private View commitButton;
    private ChoosePeriodListener choosePeriodListener;
    private int periodCount;

    public EventCustomPeriodDialog(Context context, int layout, boolean cancelable, int periodCount, ChoosePeriodListener choosePeriodListener) {
        super(context, layout, cancelable);
        this.periodCount = periodCount;
        this.choosePeriodListener = choosePeriodListener;
    }

    @Override
    protected void registerWidgets() {
        dayPicker = (NumberPicker) findViewById(R.id.period_day_picker);
        commitButton = findViewById(R.id.period_commit_button);
    }

    @Override
    protected void setData() {
        super.setData();
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(MAX_PERIOD_DAYS);
        // Out-of-range counts are clamped, so the picker never starts outside its bounds: 0 or a
        // negative count starts at 1, and 400 starts at 365.
        dayPicker.setValue(Math.max(1, Math.min(MAX_PERIOD_DAYS, periodCount)));
    }

    @Override
    protected void setListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                choosePeriodListener.onNewPeriodChoose(dayPicker.getValue());
            }
        });
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // The base cancel handling runs first; the listener is then told, so the caller hears back
        // whether or not a period was picked.
        choosePeriodListener.onPeriodChooseCancel();
    }
}
