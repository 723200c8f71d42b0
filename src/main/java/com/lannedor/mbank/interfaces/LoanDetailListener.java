/*
 * Passes the Loan record that was clicked to the implementer.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Loan;

public interface LoanDetailListener {
    void onLoanClicked(Loan loan);
}
