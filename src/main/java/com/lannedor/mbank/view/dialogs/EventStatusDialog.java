/*
 * setData ticks one radio button from the event's current status, and the commit listener maps the
 * ticked button back to a status. Both go through getPaidStatus, so the paid button stands for
 * whichever paid value fits the event type. The position is not used here; it is handed back
 * unchanged with the event.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.EventStateChangeListener;

/**
 * Lets the user mark a payment or instalment event by hand: paid (LOAN_PAID for an instalment,
 * PAID otherwise), still to pay (READY_TO_EXECUTE) or skipped (SKIPPED). Built once; setEvent picks
 * the event and its list position before each show. The commit button reports the chosen status;
 * the host saves it and closes the sheet.
 */
public class EventStatusDialog extends CustomBottomSheetDialog {
    private TextView titleTextView;
    private RadioButton paidRadioButton, readyRadioButton, skippedRadioButton;
    private View commitButton;
    private EventStateChangeListener eventStateChangeListener;
    private Event event;
    private int position;

    public EventStatusDialog(Context context, int layout, boolean cancelable, EventStateChangeListener eventStateChangeListener) {
        super(context, layout, cancelable);
        this.eventStateChangeListener = eventStateChangeListener;
    }

    public void setEvent(Event event, int position) {
        this.event = event;
        this.position = position;
    }

    @Override
    protected void registerWidgets() {
        titleTextView = (TextView) findViewById(R.id.event_status_title_text_view);
        paidRadioButton = (RadioButton) findViewById(R.id.event_status_paid_radio_button);
        readyRadioButton = (RadioButton) findViewById(R.id.event_status_ready_radio_button);
        skippedRadioButton = (RadioButton) findViewById(R.id.event_status_skipped_radio_button);
        commitButton = findViewById(R.id.event_status_commit_button);
    }

    @Override
    protected void setData() {
        super.setData();
        titleTextView.setText(event.getTitle());
        TransactionStatus status = event.getTransactionStatus();
        // An instalment marked PAID, or another event marked LOAN_PAID, does not match its own
        // paid status, so it falls through to the ready button.
        paidRadioButton.setChecked(status == getPaidStatus());
        skippedRadioButton.setChecked(status == TransactionStatus.SKIPPED);
        // Ready is the fallback: any status other than the paid one or SKIPPED, null included,
        // ticks it. Because getPaidStatus never returns SKIPPED, exactly one button starts
        // checked.
        readyRadioButton.setChecked(!paidRadioButton.isChecked() && !skippedRadioButton.isChecked());
    }

    @Override
    protected void setListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks paid, then skipped, and defaults to READY_TO_EXECUTE, matching the order
                // used in setData.
                TransactionStatus newStatus = paidRadioButton.isChecked() ? getPaidStatus()
                        : skippedRadioButton.isChecked() ? TransactionStatus.SKIPPED : TransactionStatus.READY_TO_EXECUTE;
                eventStateChangeListener.onEventNewState(event, position, newStatus);
            }
        });
    }

    /**
     * Example: an INSTALLMENT event gives LOAN_PAID, and any other type, or null, gives PAID. A
     * null type is safe because equals is called on the constant.
     */
    private TransactionStatus getPaidStatus() {
        return EventType.INSTALLMENT.equals(event.getEventType()) ? TransactionStatus.LOAN_PAID : TransactionStatus.PAID;
    }
}
