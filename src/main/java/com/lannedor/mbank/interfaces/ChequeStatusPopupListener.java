/*
 * No-argument callback signalled when a cheque status is picked in a popup.
 */
package com.lannedor.mbank.interfaces;

public interface ChequeStatusPopupListener {
    void onChequeStatusSelected();
}
