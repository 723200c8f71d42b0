/*
 * Per-event list actions (delete, show details and change status), each passing the Event and its
 * list position.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventActionListener {
    void onEventDeleteClick(Event event, int position);
    void onShowEventDetailClicked(Event event, int position);
    void onChangeEventStatusClicked(Event event, int position);
}
