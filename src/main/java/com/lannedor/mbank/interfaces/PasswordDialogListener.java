/*
 * Dialog callbacks for the PIN entered on OK, or a cancellation that carries no data.
 */
package com.lannedor.mbank.interfaces;

public interface PasswordDialogListener {
    void onOkButtonClicked(String pin);
    void onDialogCanceled();
}
