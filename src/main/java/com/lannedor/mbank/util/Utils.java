/*
 * Android helpers for the soft keyboard, status and navigation bar heights and dp-to-pixel
 * conversion. Two values are kept in the app's private SharedPreferences: a fallback device id and
 * the last transaction reference id. Both reach the preferences through getPreferences, which
 * falls back to MBankApplication.appContext when no context is given.
 */
package com.lannedor.mbank.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lannedor.mbank.MBankApplication;

import java.util.UUID;

public class Utils {
    /**
     * These are the preference keys. If either name changes, the stored value is no longer found:
     * a new random device id is made, and reference ids start again from the clock.
     */
    private static final String DEVICE_ID_KEY = "D_I_K";
    private static final String LAST_REF_ID_KEY = "L_R_I_K";

    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;
        View view = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, so with nothing focused the decor view's
        // token is used.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText, Activity activity) {
        // showSoftInput acts on the view with input focus, so the field takes focus first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Height of the on-screen navigation bar: the real display height less the usable height, 0
     * when the device has hardware buttons.
     */
    public static int getSoftButtonsBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics exists only from API 17, so older versions report no bar.
        if (windowManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return 0;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // The same metrics object is reused, so the usable height is saved before this call
        // overwrites it; a real height of 1920 with 1794 usable gives 126.
        display.getRealMetrics(metrics);
        return Math.max(0, metrics.heightPixels - usableHeight);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * ANDROID_ID, or, where the platform gives none, a random id created once and kept in the app
     * preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0)
            return id;
        SharedPreferences preferences = getPreferences(context);
        id = preferences.getString(DEVICE_ID_KEY, null);
        if (id == null) {
            // commit writes at once, so the id is stored before it is returned; the UUID without
            // dashes is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(DEVICE_ID_KEY, id).commit();
        }
        return id;
    }

    /**
     * A numeric tracker id for a new transaction: the current time in milliseconds, raised when
     * needed so each id is greater than the one handed out before it, and so never repeats.
     */
    public static synchronized String getNextTransactionRefId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // With a last id of 1000 and a clock of 990 the id is 1001, and with a clock of 1500 it is
        // 1500. Because the method is synchronized, two callers cannot read the same last value.
        long refId = Math.max(TimeUtil.getCurrentDate(), preferences.getLong(LAST_REF_ID_KEY, 0) + 1);
        preferences.edit().putLong(LAST_REF_ID_KEY, refId).commit();
        return String.valueOf(refId);
    }

    private static SharedPreferences getPreferences(Context context) {
        return (context != null ? context : MBankApplication.appContext).getApplicationContext()
                .getSharedPreferences(MBankApplication.sharedPreferenceKey, Context.MODE_PRIVATE);
    }
}
