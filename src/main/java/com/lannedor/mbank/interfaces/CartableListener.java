/*
 * Delivers the note text entered when a cartable action is confirmed.
 */
package com.lannedor.mbank.interfaces;

public interface CartableListener {
    void onCartableActionConfirm(String note);
}
