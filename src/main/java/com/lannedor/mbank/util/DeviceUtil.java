package com.lannedor.mbank.util;

import android.os.Build;

import java.util.Locale;

public class DeviceUtil {

    /**
     * Decides between the Samsung Pass fingerprint handler and the platform one.
     */
    public static boolean isSamsungDevice() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    }
}
