package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.interfaces.EventDeleteModeListener;

/**
 * Asks how a payment event is deleted: entirely (a repeating event with all its occurrences), or,
 * for a repeating event only, just its occurrences still to come. Built once; setEvent picks the
 * event before each show. The host closes the sheet.
 */
public class EventDeleteDialog extends CustomBottomSheetDialog {
    private TextView titleTextView;
    private View absoluteDeleteButton, notExecuteDeleteButton;
    private EventDeleteModeListener eventDeleteModeListener;
    private Event event;

    public EventDeleteDialog(Context context, int layout, boolean cancelable, EventDeleteModeListener eventDeleteModeListener) {
        super(context, layout, cancelable);
        this.eventDeleteModeListener = eventDeleteModeListener;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    protected void registerWidgets() {
        titleTextView = (TextView) findViewById(R.id.delete_event_title_text_view);
        absoluteDeleteButton = findViewById(R.id.delete_event_absolute_button);
        notExecuteDeleteButton = findViewById(R.id.delete_event_not_execute_button);
    }

    @Override
    protected void setData() {
        super.setData();
        titleTextView.setText(event.getTitle());
        notExecuteDeleteButton.setVisibility(event.isRegularEvent() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        absoluteDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventDeleteModeListener.onAbsoluteDeleteClicked(event);
            }
        });
        notExecuteDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventDeleteModeListener.onNotExecuteDeleteClicked(event);
            }
        });
    }
}
