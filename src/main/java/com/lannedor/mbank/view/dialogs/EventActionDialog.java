/*
 * Refills the title, the delete row and the status label from the event on every show; the three
 * rows call the listener with the event and position set last, without closing the sheet.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.interfaces.EventActionListener;

/**
 * Menu of a calendar event: delete, show details, change status (edit, for a cheque). Built once;
 * setEvent picks the event and its list position before each show. Delete is offered for
 * payments and cheques only. The host closes the sheet.
 */
public class EventActionDialog extends CustomBottomSheetDialog {
    private TextView titleTextView, changeStatusTextView;
    private View deleteRow, detailRow, changeStatusRow;
    private EventActionListener eventActionListener;
    private Event event;
    /**
     * List index given to setEvent, passed back unchanged in each callback.
     */
    private int position;

    public EventActionDialog(Context context, int layout, boolean cancelable, EventActionListener eventActionListener) {
        super(context, layout, cancelable);
        this.eventActionListener = eventActionListener;
    }

    /**
     * Must run before show, since setData reads event; both values stay until the next call.
     */
    public void setEvent(Event event, int position) {
        this.event = event;
        this.position = position;
    }

    @Override
    protected void registerWidgets() {
        titleTextView = (TextView) findViewById(R.id.event_action_title_text_view);
        deleteRow = findViewById(R.id.event_action_delete);
        detailRow = findViewById(R.id.event_action_detail);
        changeStatusRow = findViewById(R.id.event_action_change_status);
        changeStatusTextView = (TextView) findViewById(R.id.event_action_change_status_text_view);
    }

    @Override
    protected void setData() {
        super.setData();
        titleTextView.setText(event.getTitle());
        // The constant is on the left, so an event with a null type counts as neither cheque nor
        // payment instead of throwing.
        boolean cheque = EventType.CHEQUE.equals(event.getEventType());
        // Only the delete row's visibility changes here; the detail and status rows always stay
        // shown.
        deleteRow.setVisibility(cheque || EventType.PAYMENT.equals(event.getEventType()) ? View.VISIBLE : View.GONE);
        // For a cheque the same row is labelled as editing; it still calls
        // onChangeEventStatusClicked.
        changeStatusTextView.setText(cheque ? R.string.event_action_edit_cheque : R.string.event_action_change_status);
    }

    @Override
    protected void setListeners() {
        deleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No dismiss here, unlike the other sheets; closing is left to the listener.
                eventActionListener.onEventDeleteClick(event, position);
            }
        });
        detailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventActionListener.onShowEventDetailClicked(event, position);
            }
        });
        changeStatusRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventActionListener.onChangeEventStatusClicked(event, position);
            }
        });
    }
}
