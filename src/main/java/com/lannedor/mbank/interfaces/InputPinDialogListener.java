/*
 * Delivers the PIN string entered when the dialog's OK button is pressed.
 */
package com.lannedor.mbank.interfaces;

public interface InputPinDialogListener {
    void onOkButtonClicked(String pin);
}
