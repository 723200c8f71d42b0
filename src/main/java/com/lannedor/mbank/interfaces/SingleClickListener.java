package com.lannedor.mbank.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, ignoring further clicks that come within
 * {@link #MIN_CLICK_INTERVAL} ms of the last one passed on, so a double tap sends one request.
 */
public class SingleClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_INTERVAL = 1000;
    private final View.OnClickListener listener;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public SingleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL)
            return;
        lastClickTime = now;
        listener.onClick(v);
    }
}
