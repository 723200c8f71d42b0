/*
 * No-argument callback signalled when a transaction is picked in a popup.
 */
package com.lannedor.mbank.interfaces;

public interface TransactionPopupListener {
    void onTransactionSelected();
}
