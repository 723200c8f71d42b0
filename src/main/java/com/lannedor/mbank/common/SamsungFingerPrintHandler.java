package com.lannedor.mbank.common;

import android.app.Activity;

import com.lannedor.mbank.interfaces.FingerPrintManagerListener;

/**
 * Fingerprint unlock on Samsung devices. From API 23 on these use the platform fingerprint API
 * too, so it works as FingerPrintHandler does.
 */
public class SamsungFingerPrintHandler extends FingerPrintHandler {
    private static SamsungFingerPrintHandler instance;

    public static SamsungFingerPrintHandler getInstance(Activity activity, FingerPrintManagerListener listener) {
        if (instance == null)
            instance = new SamsungFingerPrintHandler();
        instance.attach(activity, listener);
        return instance;
    }
}
