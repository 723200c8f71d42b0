/*
 * No-argument callback invoked once the user confirms a prompt.
 */
package com.lannedor.mbank.interfaces;

public interface ConfirmationListener {
    void onUserConfirmed();
}
