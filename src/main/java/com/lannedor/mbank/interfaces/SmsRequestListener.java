/*
 * SMS send outcomes, each tagged with the caller's requestCode: completion with a success code, or
 * one of five failure reasons, two of which carry extra detail.
 */
package com.lannedor.mbank.interfaces;

public interface SmsRequestListener {
    void onSmsSendComplete(int requestCode, int smsSendSuccessCode);
    void onSmsPermissionNotGranted(int requestCode);
    void onSmsEncryptionFailed(int requestCode);
    void onSmsSizeOverload(int requestCode);
    void onSmsNotSend(int requestCode, int smsSendErrorCode);
    void onSmsOperationNotSupported(int requestCode, String notSupportedOperation);
}
