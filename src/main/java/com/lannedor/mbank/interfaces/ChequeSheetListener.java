/*
 * Passes the tapped ChequeSheet record to the implementer.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.ChequeSheet;

public interface ChequeSheetListener {
    void onChequeSheetClicked(ChequeSheet chequeSheet);
}
