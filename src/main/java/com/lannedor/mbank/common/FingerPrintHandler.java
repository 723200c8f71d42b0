/*
 * Keeps one shared handler whose activity and listener are replaced on every getInstance call, so
 * callbacks go to the latest caller. init must run and succeed before startAuth does anything. The
 * cancellation signal lets startAuth end an earlier pending read before it starts a new one.
 */
package com.lannedor.mbank.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.lannedor.mbank.interfaces.FingerPrintManagerListener;

/**
 * Unlocks the app with a fingerprint through the platform FingerprintManager (API 23+). init()
 * checks the device, reporting the first problem to the listener; when it succeeds, startAuth()
 * listens for a finger (no crypto object: nothing is decrypted) and a match calls
 * onFingerPrintAuthorized.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerPrintHandler {
    /**
     * Shared by every caller of getInstance; the subclass keeps a separate instance of its own.
     */
    private static FingerPrintHandler instance;

    protected Activity activity;
    protected FingerPrintManagerListener listener;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    /**
     * False until every check in init passes; reset at the start of each init so that a later
     * failed check stops startAuth again.
     */
    private boolean initializeComplete;

    public static FingerPrintHandler getInstance(Activity activity, FingerPrintManagerListener listener) {
        if (instance == null)
            instance = new FingerPrintHandler();
        instance.attach(activity, listener);
        return instance;
    }

    protected void attach(Activity activity, FingerPrintManagerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Checks run in a fixed order (SDK level, permission, hardware, secure lock screen, enrolled
     * fingers) and only the first failure reaches the listener; checkSelfPermission exists only
     * from API 23, so the SDK test must come first.
     */
    public void init() {
        initializeComplete = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onSdkVersionNotSupported();
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionDenied();
            return;
        }
        fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            listener.onHardwareNotDetect();
            return;
        }
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onKeyguardNotSecure();
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            listener.onEnrolledFingerprintsNotExist();
            return;
        }
        initializeComplete = true;
    }

    public boolean isInitializeComplete() {
        return initializeComplete;
    }

    /** Listens for a finger; a match unlocks, a failed or cancelled read keeps the password entry. */
    public void startAuth() {
        if (!initializeComplete)
            return;
        // Cancels a read still pending from an earlier call, so only one read listens at a time.
        if (cancellationSignal != null)
            cancellationSignal.cancel();
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Cleared on success so that the next startAuth does not cancel a read that has
                // already ended; failed reads and errors keep the empty default bodies of
                // AuthenticationCallback.
                cancellationSignal = null;
                listener.onFingerPrintAuthorized();
            }
        }, null);
    }
}
