/*
 * Click and menu-click callbacks for payment, cheque and loan event rows, each given the Event and
 * its position.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventHolderListener {
    void onPaymentEventClick(Event event, int position);
    void onChequeEventClick(Event event, int position);
    void onLoanEventClick(Event event, int position);
    void onPaymentEventMenuClick(Event event, int position);
    void onChequeEventMenuClick(Event event, int position);
    void onLoanEventMenuClick(Event event, int position);
}
