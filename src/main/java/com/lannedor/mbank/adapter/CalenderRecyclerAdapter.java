/*
 * Maps each Event to one of three row kinds in getItemViewType, inflates the matching layout in
 * onCreateViewHolder, and leaves filling the row to EventViewHolder.bind. The same holder class
 * and listener serve all three layouts, so the holder must handle separator rows as well as event
 * rows.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.interfaces.EventHolderListener;
import com.lannedor.mbank.view.view_holder.EventViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar event list. Month and week separator rows (events of those types) get their own
 * layouts; every other event gets the event row.
 */
public class CalenderRecyclerAdapter extends RecyclerView.Adapter<EventViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Event> events;
    private Context context;
    private EventHolderListener eventHolderListener;

    public CalenderRecyclerAdapter(Context context, EventHolderListener eventHolderListener) {
        this.context = context;
        this.eventHolderListener = eventHolderListener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty starting list lets getItemCount return 0 before setEvents is called.
        events = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must notify the change.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
    }

    @Override
    public int getItemViewType(int position) {
        EventType eventType = events.get(position).getEventType();
        // Putting the constant first means a null event type does not throw; such an event falls
        // through to the plain event row.
        return EventType.MONTH_SEPARATOR.equals(eventType) ? VIEW_TYPES.MONTH_SEPARATOR :
                EventType.WEEK_SEPARATOR.equals(eventType) ? VIEW_TYPES.WEEK_SEPARATOR : VIEW_TYPES.EVENT;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must map the same constants as getItemViewType. A new type added there without a layout
        // here would get the event row.
        int layout = viewType == VIEW_TYPES.MONTH_SEPARATOR ? R.layout.calender_month_separator_item :
                viewType == VIEW_TYPES.WEEK_SEPARATOR ? R.layout.calender_week_separator_item : R.layout.calender_event_item;
        return new EventViewHolder(context, layoutInflater.inflate(layout, parent, false), eventHolderListener);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // The position handed to the holder indexes the list last given to setEvents.
        holder.bind(events.get(position), position);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * The values only need to differ, because RecyclerView keeps a separate recycled pool for each
     * view type.
     */
    public class VIEW_TYPES {
        public static final int EVENT = 1;
        public static final int MONTH_SEPARATOR = 2;
        public static final int WEEK_SEPARATOR = 3;
    }
}
