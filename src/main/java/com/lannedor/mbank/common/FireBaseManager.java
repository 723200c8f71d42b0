package com.lannedor.mbank.common;

import analytics.AnalyticsStandIn;

/**
 * Front of the push-message service; the service itself is replaced by AnalyticsStandIn.
 */
public class FireBaseManager {
    private static FireBaseManager instance;

    public static FireBaseManager getInstance() {
        if (instance == null)
            instance = new FireBaseManager();
        return instance;
    }

    /** Called once per launch from the splash screen. */
    public void init() {
        AnalyticsStandIn.startPush();
    }
}
