/*
 * No-argument callback signalled when a receipt is deleted.
 */
package com.lannedor.mbank.interfaces;

public interface ReceiptListener {
    void onReceiptDelete();
}
