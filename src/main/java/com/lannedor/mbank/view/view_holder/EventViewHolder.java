/*
 * Renders one entry of a calendar list, where the same holder serves both separator rows and event
 * rows. bind branches on the event type. Separator types fill only separatorTextView and return
 * early. Other types fill the detail views, colour the amount by transaction status through
 * getStatusColor, and attach handlers to the row and its menu icon. Each handler routes the bound
 * event and position to the EventHolderListener method for its type. The listener is assigned only
 * after the base constructor has run, so it is read at click time, not during construction.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.EventHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.sahandrc.calendar.PersianCalendar;

/**
 * Binds a calendar list row. Separator rows (month or week layout) only show their date; event
 * rows show title, target, amount, date and a menu button. Taps go to the listener callback of the
 * event's type; bill events have none.
 */
public class EventViewHolder extends CustomRecycleViewHolder {
    private CustomTextView separatorTextView;
    private View rootView;
    private View menuView;
    private CustomTextView titleTextView;
    private CustomTextView targetTextView;
    private CustomTextView amountTextView;
    private CustomTextView dateTextView;
    /**
     * Null while the base constructor runs; the click handlers check it for null on every tap.
     */
    private EventHolderListener eventHolderListener;

    public EventViewHolder(Context context, View itemView, EventHolderListener eventHolderListener) {
        super(context, itemView);
        this.eventHolderListener = eventHolderListener;
    }

    @Override
    public void registerWidgets(View root) {
        // bind uses separatorTextView only for separator types and the other views only for event
        // types, so a row's layout needs just the views of its own branch.
        separatorTextView = (CustomTextView) root.findViewById(R.id.event_separator_text_view);
        rootView = root.findViewById(R.id.event_root_view);
        menuView = root.findViewById(R.id.event_menu_image_view);
        titleTextView = (CustomTextView) root.findViewById(R.id.event_title_text_view);
        targetTextView = (CustomTextView) root.findViewById(R.id.event_target_text_view);
        amountTextView = (CustomTextView) root.findViewById(R.id.event_amount_text_view);
        dateTextView = (CustomTextView) root.findViewById(R.id.event_date_text_view);
    }

    @Override
    public void bind(Object bindingObject, final int position) {
        final Event event = (Event) bindingObject;
        // Month separators read a PersianCalendar from getExecuteDay and show the month name, a
        // space and the Persian year. The return skips all event fields and listeners.
        if (EventType.MONTH_SEPARATOR.equals(event.getEventType())) {
            PersianCalendar day = event.getExecuteDay();
            separatorTextView.setText(day.getPersianMonthName() + " " + day.getPersianYear());
            return;
        }
        // Week separators format the execute date as a short date instead.
        if (EventType.WEEK_SEPARATOR.equals(event.getEventType())) {
            separatorTextView.setText(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
            return;
        }

        titleTextView.setText(event.getTitle());
        // The target name is preferred, and an empty or null name falls back to the raw target. If
        // both are empty, the view is hidden rather than left blank.
        String target = TextUtils.isEmpty(event.getTargetName()) ? event.getTarget() : event.getTargetName();
        targetTextView.setText(target);
        targetTextView.setVisibility(TextUtils.isEmpty(target) ? View.GONE : View.VISIBLE);
        amountTextView.setText(StringUtil.getFormatAmount(event.getAmount(), true));
        dateTextView.setText(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
        // getStatusColor returns a colour resource id, which getColor resolves through
        // ContextCompat for the holder's context.
        amountTextView.setTextColor(getColor(getStatusColor(event)));

        // A new listener is set on every bind so it captures this row's event and position.
        // position is the value given to bind, so an item moved without rebinding reports its old
        // index.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventHolderListener == null)
                    return;
                // Types with no case here fall through, and the tap does nothing.
                switch (event.getEventType()) {
                    case PAYMENT:
                        eventHolderListener.onPaymentEventClick(event, position);
                        break;
                    case CHEQUE:
                        eventHolderListener.onChequeEventClick(event, position);
                        break;
                    case INSTALLMENT:
                        eventHolderListener.onLoanEventClick(event, position);
                        break;
                }
            }
        });
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventHolderListener == null)
                    return;
                // Same routing as the row tap, but to the menu callbacks.
                switch (event.getEventType()) {
                    case PAYMENT:
                        eventHolderListener.onPaymentEventMenuClick(event, position);
                        break;
                    case CHEQUE:
                        eventHolderListener.onChequeEventMenuClick(event, position);
                        break;
                    case INSTALLMENT:
                        eventHolderListener.onLoanEventMenuClick(event, position);
                        break;
                }
            }
        });
    }

    /**
     * Settled events are green, failed or cancelled ones red, and the rest (still to come) dark.
     */
    private int getStatusColor(Event event) {
        // A null status is handled first because switching on a null enum throws
        // NullPointerException.
        if (event.getTransactionStatus() == null)
            return R.color.text_dark;
        switch (event.getTransactionStatus()) {
            case DONE:
            case PAID:
            case LOAN_PAID:
            case AUTO_PAID:
                return R.color.green_dark;
            case NOT_EXECUTE:
            case CANCELED:
            case PASSWORD_ERROR:
            case GENERAL_ERROR:
            case TIME_OUT:
                return R.color.red;
            // Any status not listed above keeps the default dark text colour.
            default:
                return R.color.text_dark;
        }
    }
}
