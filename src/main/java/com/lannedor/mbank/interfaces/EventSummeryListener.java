/*
 * Passes the Event whose summary was clicked to the implementer.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventSummeryListener {
    void onEventSummeryClicked(Event event);
}
