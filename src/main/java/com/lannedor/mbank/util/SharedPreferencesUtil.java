package com.lannedor.mbank.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannedor.mbank.MBankApplication;

/**
 * Static access to the app's preference file MBankApplication.sharedPreferenceKey ("MBank"). The
 * context is MBankApplication.appContext, so nothing works before the application's onCreate.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences() {
        return MBankApplication.appContext.getSharedPreferences(MBankApplication.sharedPreferenceKey, Context.MODE_PRIVATE);
    }

    public static boolean loadBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static long loadLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static String loadString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Clears every key of the file, FIRST_LUNCH included, so the seeding runs again on the next
     * launch. commit() is used so the file is empty before the caller goes on.
     */
    public static void removeAllSharedPreferences() {
        getPreferences().edit().clear().commit();
    }
}
