/*
 * Three outcomes of an authentication step, each tagged with the caller's requestCode and a
 * transactionId, so one listener can serve several flows.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.network.BaseModel.BaseRequest;

public interface AuthenticationListener {
    void onAuthenticationComplete(int requestCode, BaseRequest.Builder authenticatedBuilder, long transactionId);
    void onRegisterNotComplete(int requestCode, long transactionId, AppPageFragment fragment);
    void onCardInformationNotComplete(int requestCode, long transactionId);
}
