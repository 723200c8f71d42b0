/*
 * Binds each PersianCalendar in the list to a day cell, and reuses inflated cells through a
 * ViewHolder kept as the view's tag. Every choice in getView reads the static fields of
 * PersianCalendarView: currentDate, the selectable bounds and eventDays. Cells therefore show
 * whatever those fields hold when the grid draws them.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.sahandrc.calendar.PersianCalendar;

import java.util.ArrayList;

/**
 * Day cells of one calendar month. Cells holding PersianCalendarView.emptyDay (time 0) stay
 * blank. The current date is highlighted, days in PersianCalendarView.eventDays get a marker, and
 * days outside the selectable range are grayed.
 */
public class CalenderGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setDays is called. After setDays this field is
     * the caller's own list, so later edits to that list show on the next redraw.
     */
    private ArrayList<PersianCalendar> days = new ArrayList<>();

    public CalenderGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Nothing is notified; the caller sets the adapter again to redraw.
     */
    public void setDays(ArrayList<PersianCalendar> days) {
        this.days = days;
    }

    public PersianCalendar getDay(int position) {
        return days.get(position);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int i) {
        return days.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A cell is inflated only when the grid offers no recycled view. A recycled cell brings
        // its holder in its tag, so every property below must be set on each call, or values left
        // from another day would remain.
        if (view == null) {
            view = View.inflate(context, R.layout.calender_day_item, null);
            viewHolder = new ViewHolder();
            viewHolder.dayTextView = (CustomTextView) view.findViewById(R.id.calender_day_text_view);
            viewHolder.eventMarker = view.findViewById(R.id.calender_day_event_marker);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PersianCalendar day = days.get(position);
        long time = day.getTimeInMillis();
        // A time of 0 marks a padding cell, which gets no number, no marker and no highlight.
        boolean empty = time == 0;
        boolean selected = !empty && TimeUtil.isDaysAreEqual(day, PersianCalendarView.currentDate);
        // Both bounds are inclusive and compared in raw milliseconds, so a day counts only if its
        // stored time lies between the two stored times.
        boolean selectable = time >= PersianCalendarView.minimumSelectableDay.getTimeInMillis()
                && time <= PersianCalendarView.maximumSelectableDay.getTimeInMillis();

        viewHolder.dayTextView.setText(empty ? "" : String.valueOf(day.getPersianDay()));
        viewHolder.eventMarker.setVisibility(!empty && hasEvent(day) ? View.VISIBLE : View.INVISIBLE);
        view.setBackgroundColor(selected ? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        // Text color order: the current date is white on the primary background whatever the
        // range. Otherwise days in range are dark and days outside it are gray.
        viewHolder.dayTextView.setTextColor(context.getResources().getColor(selected ? R.color.white : selectable ? R.color.text_dark : R.color.gray));
        return view;
    }

    /**
     * Scans the whole eventDays list for each bound cell and matches by calendar day through
     * TimeUtil, not by exact time.
     */
    private boolean hasEvent(PersianCalendar day) {
        for (PersianCalendar eventDay : PersianCalendarView.eventDays) {
            if (TimeUtil.isDaysAreEqual(eventDay, day))
                return true;
        }
        return false;
    }

    class ViewHolder {
        CustomTextView dayTextView;
        View eventMarker;
    }
}
