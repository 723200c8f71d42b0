/*
 * Passes the Cartable record behind a tapped list row to the implementer.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Cartable;

public interface CartableViewHolderListener {
    void onCartableClick(Cartable cartable);
}
