/*
 * Fills two NumberPickers on each show from the stored two-digit texts and the current Persian
 * year, and hands the picked pair to the listener on commit.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardManagementListener;
import com.sahandrc.calendar.PersianCalendar;

/**
 * Picks a card expiry month and (Persian) year, this year to ten years ahead. It starts from the
 * two-digit texts it is given (e.g. "03" and "05": month 3 of 1405; empty or past: this year); the
 * commit button reports onExpireDateChange(year, month) with the four-digit year.
 */
public class CardExpireDateDialog extends CustomBottomSheetDialog {
    private NumberPicker yearPicker, monthPicker;
    private View commitButton;
    private CardManagementListener cardManagementListener;
    /**
     * Kept as given and parsed only in setData, which runs on show, after this constructor has
     * assigned them.
     */
    private String month, year;

    public CardExpireDateDialog(Context context, int layout, boolean cancelable, String month, String year, CardManagementListener cardManagementListener) {
        super(context, layout, cancelable);
        this.month = month;
        this.year = year;
        this.cardManagementListener = cardManagementListener;
    }

    @Override
    protected void registerWidgets() {
        yearPicker = (NumberPicker) findViewById(R.id.expire_year_picker);
        monthPicker = (NumberPicker) findViewById(R.id.expire_month_picker);
        commitButton = findViewById(R.id.expire_date_commit_button);
    }

    @Override
    protected void setData() {
        super.setData();
        int currentYear = new PersianCalendar().getPersianYear();
        // The ranges are set before setValue so that each value is placed within them.
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(currentYear + 10);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Puts the two-digit year into the current century: with currentYear 1403 and year "07",
        // 1403 - 3 + 7 = 1407; an unparsable year gives 0, i.e. 1400, which the next line raises
        // to 1403.
        int shownYear = currentYear - currentYear % 100 + parse(year, 0);
        yearPicker.setValue(Math.max(currentYear, Math.min(currentYear + 10, shownYear)));
        // A month text of "00" or "15" is clamped to 1 or 12.
        monthPicker.setValue(Math.max(1, Math.min(12, parse(month, 1))));
    }

    @Override
    protected void setListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                cardManagementListener.onExpireDateChange(yearPicker.getValue(), monthPicker.getValue());
            }
        });
    }

    private static int parse(String number, int defaultValue) {
        try {
            // Any failure, a null text or non-digits alike, yields defaultValue.
            return Integer.parseInt(number.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
