/*
 * One success callback plus seven no-argument failure callbacks, one for each reason fingerprint
 * authorization could not go ahead.
 */
package com.lannedor.mbank.interfaces;

public interface FingerPrintManagerListener {
    void onFingerPrintAuthorized();
    void onEnrolledFingerprintsNotExist();
    void onKeyGenerationFailed();
    void onCipherInitFailed();
    void onKeyguardNotSecure();
    void onHardwareNotDetect();
    void onSdkVersionNotSupported();
    void onPermissionDenied();
}
