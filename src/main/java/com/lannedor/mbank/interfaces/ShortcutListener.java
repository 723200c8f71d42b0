/*
 * Shortcut click callbacks; transfer, charge, accounts and calendar also have long-click forms,
 * while bill and loan do not.
 */
package com.lannedor.mbank.interfaces;

public interface ShortcutListener {
    void onTransferClick();
    void onTransferLongClick();
    void onChargeClick();
    void onChargeLongClick();
    void onAccountsClick();
    void onAccountsLongClick();
    void onBillClick();
    void onCalendarClick();
    void onCalendarLongClick();
    void onLoanClick();
}
