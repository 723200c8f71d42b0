/*
 * Callback that reports a list position and a flag for showing the deposit view.
 */
package com.lannedor.mbank.interfaces;

public interface AccountViewListener {
    void onViewChanged(int position, boolean showDeposit);
}
