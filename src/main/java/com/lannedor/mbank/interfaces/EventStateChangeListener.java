/*
 * Reports an Event's new TransactionStatus together with the event and its list position.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TransactionStatus;

public interface EventStateChangeListener {
    void onEventNewState(Event event, int position, TransactionStatus newStatus);
}
