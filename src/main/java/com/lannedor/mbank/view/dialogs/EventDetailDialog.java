/*
 * Fills a title and a stack of label–value rows from the event given to setEvent, using addRow to
 * inflate one row per field. setData clears the rows before adding, so a reused sheet never keeps
 * rows from an event shown earlier. setData reads the event with no null check.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

/**
 * Read-only details of a payment or cheque event: amount, target, date and status. Built once;
 * setEvent picks the event before each show.
 */
public class EventDetailDialog extends CustomBottomSheetDialog {
    private TextView titleTextView;
    private LinearLayout rowsLayout;
    private Event event;

    public EventDetailDialog(Context context, int layout, boolean cancelable) {
        super(context, layout, cancelable);
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    protected void registerWidgets() {
        titleTextView = (TextView) findViewById(R.id.detail_title_text_view);
        rowsLayout = (LinearLayout) findViewById(R.id.detail_rows_layout);
    }

    @Override
    protected void setData() {
        super.setData();
        titleTextView.setText(event.getTitle());
        rowsLayout.removeAllViews();
        addRow(R.string.detail_amount, StringUtil.getFormatAmount(event.getAmount()));
        // Prefers the target's display name, and falls back to the raw target when that name is
        // null or empty, since TextUtils.isEmpty treats both alike.
        addRow(R.string.detail_target, TextUtils.isEmpty(event.getTargetName()) ? event.getTarget() : event.getTargetName());
        addRow(R.string.detail_date, TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
        // The status row appears only when a status is set. Its name is looked up by enum ordinal,
        // so the string array must list names in the same order as TransactionStatus.
        if (event.getTransactionStatus() != null)
            addRow(R.string.detail_status, context.getResources().getStringArray(R.array.transaction_status_names)[event.getTransactionStatus().ordinal()]);
    }

    private void addRow(int labelRes, CharSequence value) {
        View row = View.inflate(context, R.layout.detail_row_item, null);
        ((TextView) row.findViewById(R.id.detail_row_label)).setText(labelRes);
        ((TextView) row.findViewById(R.id.detail_row_value)).setText(value);
        rowsLayout.addView(row);
    }
}
