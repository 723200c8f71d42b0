/*
 * Reports a new card expiry date as separate year and month integers.
 */
package com.lannedor.mbank.interfaces;

public interface CardManagementListener {
    void onExpireDateChange(int year, int month);
}
