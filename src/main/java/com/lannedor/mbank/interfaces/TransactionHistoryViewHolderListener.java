/*
 * Click callback that reports the position of the tapped transaction row.
 */
package com.lannedor.mbank.interfaces;

public interface TransactionHistoryViewHolderListener {
    void onTransactionClick(int position);
}
