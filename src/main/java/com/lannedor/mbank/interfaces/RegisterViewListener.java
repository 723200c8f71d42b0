/*
 * Delivers the entered username and password on login, or reports a cancellation.
 */
package com.lannedor.mbank.interfaces;

public interface RegisterViewListener {
    void onLoginClicked(String username, String password);
    void onCancel();
}
