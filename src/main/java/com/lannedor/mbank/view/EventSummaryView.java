/*
 * A dashboard block that lists upcoming events. init rebuilds it each time: it clears the old rows
 * and, when the setting allows, gets the filtered list from getToActionEvents, then inflates one
 * row per event. getToActionEvents keeps payments, instalments and cheques that are either
 * READY_TO_EXECUTE or unsettled with an execute date within the next seven days. It sorts them and
 * cuts the list. Row taps go to the listener read at click time.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.EventSummeryListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dashboard list of the events that need the user's action: payments, instalments and cheques
 * that are ready to execute, or fall due within the next week and are not settled yet. At most
 * MAX_EVENTS rows, earliest first; a tap on a row goes to the listener. The whole view is GONE when
 * the setting is off or nothing is due.
 */
public class EventSummaryView extends LinearLayout {
    private static final int MAX_EVENTS = 3;
    /**
     * 604,800,000 ms, computed in long arithmetic.
     */
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private Context context;
    private LinearLayout eventListLayout;
    private EventSummeryListener eventSummeryListener;

    public EventSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        inflate(context, R.layout.event_summary_view, this);
        eventListLayout = (LinearLayout) findViewById(R.id.event_summary_list);
    }

    /**
     * Reloads the rows from the data source; called on every dashboard resume.
     */
    public void init() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        eventListLayout.removeAllViews();
        List<Event> events = SettingManager.getInstance().isToActionEventVisible() ? getToActionEvents() : new ArrayList<Event>();
        setVisibility(events.isEmpty() ? GONE : VISIBLE);
        for (final Event event : events) {
            // Inflating with a null root leaves the row unattached; its width comes from the
            // params given to addView.
            View row = inflate(context, R.layout.event_summary_item, null);
            ((CustomTextView) row.findViewById(R.id.event_summary_title_text_view)).setText(event.getTitle());
            ((CustomTextView) row.findViewById(R.id.event_summary_amount_text_view)).setText(StringUtil.getFormatAmount(event.getAmount()));
            ((CustomTextView) row.findViewById(R.id.event_summary_date_text_view)).setText(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventSummeryListener != null)
                        eventSummeryListener.onEventSummeryClicked(event);
                }
            });
            eventListLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private List<Event> getToActionEvents() {
        long now = TimeUtil.getCurrentDate();
        List<Event> result = new ArrayList<>();
        for (Event event : AppDataSource.getInstance().getAllEvents()) {
            EventType type = event.getEventType();
            TransactionStatus status = event.getTransactionStatus();
            if (type != EventType.PAYMENT && type != EventType.INSTALLMENT && type != EventType.CHEQUE)
                continue;
            // The window is [now, now + week): an event exactly seven days ahead is left out, and
            // past events count only through READY_TO_EXECUTE.
            boolean dueSoon = event.getExecuteDate() >= now && event.getExecuteDate() < now + WEEK_MILLIS && !isSettled(status);
            // A ready event is listed whatever its date.
            if (TransactionStatus.READY_TO_EXECUTE.equals(status) || dueSoon)
                result.add(event);
        }
        Collections.sort(result);
        // With five matches only the first three are kept; the returned sub-list is backed by
        // result.
        return result.size() > MAX_EVENTS ? result.subList(0, MAX_EVENTS) : result;
    }

    private static boolean isSettled(TransactionStatus status) {
        // Any other status, null included, counts as unsettled.
        return status == TransactionStatus.DONE || status == TransactionStatus.PAID || status == TransactionStatus.LOAN_PAID
                || status == TransactionStatus.AUTO_PAID || status == TransactionStatus.CANCELED || status == TransactionStatus.SKIPPED;
    }

    public void setEventSummeryListener(EventSummeryListener eventSummeryListener) {
        this.eventSummeryListener = eventSummeryListener;
    }
}
