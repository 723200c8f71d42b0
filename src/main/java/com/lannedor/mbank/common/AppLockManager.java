/*
 * Decides whether the app should show its lock screen through one lazily created shared instance.
 * setLock stamps pastTime only when both app lock and auto lock are on. checkLock compares the
 * elapsed time with 20 * 1000 TimeUtil units or with the lockApp flag, and resetLock clears every
 * field.
 */
package com.lannedor.mbank.common;

import android.os.Handler;

import com.lannedor.mbank.util.TimeUtil;

public class AppLockManager {

    private static final int APP_AUTO_LOCK = 20;
    private static AppLockManager instance;

    private long pastTime = 0;
    private long currentTime = 0;
    private long timePassed = 0;

    private boolean isLocked;

    public enum LockType {
        NORMAL_PAUSE, POWER_BUTTON;
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public void setLock() {
        if (SettingManager.getInstance().isAppLock() && SettingManager.getInstance().isAutoLock()) {
            pastTime = TimeUtil.getCurrentDate();
        }
    }

    /**
     * When pastTime is 0, currentTime still holds its earlier value (0 after resetLock), so
     * timePassed is negative and only isLocked decides the result; the delayed update affects only
     * later calls.
     */
    public boolean checkLock() {
        if (pastTime == 0) {
            pastTime = TimeUtil.getCurrentDate();
            // new Handler() binds to the calling thread's Looper, so checkLock must run on a
            // thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentTime = TimeUtil.getCurrentDate();
                }
            }, 200);
        } else {
            currentTime = TimeUtil.getCurrentDate();
        }
        timePassed = currentTime - pastTime;
        if (timePassed >= APP_AUTO_LOCK * 1000 || isLocked) {
            return true;
        } else {
            return false;
        }
    }

    public void lockApp() {
        isLocked = true;
    }

    public void resetLock() {
        pastTime = 0;
        currentTime = 0;
        timePassed = 0;
        isLocked = false;
    }
}
