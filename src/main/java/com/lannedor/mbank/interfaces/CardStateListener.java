/*
 * Card-state callbacks: a PIN change that carries an authenticated request builder with the old
 * and new PIN, a deletion, and a colour id.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public interface CardStateListener {
    void onPinChanged(BaseRequest.Builder authenticatedBuilder, String oldPin, String newPin);
    void onCardDeleted();
    void onCardColorChange(int colorId);
}
