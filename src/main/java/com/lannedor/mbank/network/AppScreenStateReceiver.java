package com.lannedor.mbank.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.common.AppLockManager;

/**
 * Registered by MainActivity for screen on/off. Turning the screen off locks the app, so the lock
 * screen shows on return (when the user has app lock on).
 */
public class AppScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            AppLockManager.getInstance().lockApp();
    }
}
