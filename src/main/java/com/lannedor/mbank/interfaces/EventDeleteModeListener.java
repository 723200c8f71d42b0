/*
 * Three delete choices for an Event (absolute, not-executed and cheque deletion), each given the
 * Event.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventDeleteModeListener {
    void onAbsoluteDeleteClicked(Event event);
    void onNotExecuteDeleteClicked(Event event);
    void onChequeDelete(Event event);
}
