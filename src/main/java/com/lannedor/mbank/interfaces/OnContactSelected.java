/*
 * Reports the selected contact's peopleId as a long.
 */
package com.lannedor.mbank.interfaces;

public interface OnContactSelected {
    void onContactSelect(long peopleId);
}
