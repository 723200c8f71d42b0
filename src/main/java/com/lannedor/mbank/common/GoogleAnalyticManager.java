package com.lannedor.mbank.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import analytics.AnalyticsStandIn;

/**
 * Front of the analytics service; the service itself is replaced by AnalyticsStandIn. Screens are
 * named by their class name (a page's title may not be ready when its view is created).
 */
public class GoogleAnalyticManager {
    public static final String EVENT_LABEL_KEY = "label";
    public static final String EVENT_ACTION_KEY = "action";
    private static GoogleAnalyticManager instance;

    public static GoogleAnalyticManager getInstance() {
        if (instance == null)
            instance = new GoogleAnalyticManager();
        return instance;
    }

    public void sendScreenViewEvent(Activity activity) {
        AnalyticsStandIn.screenView(activity.getClass().getSimpleName());
    }

    public void sendScreenViewEvent(Fragment fragment) {
        AnalyticsStandIn.screenView(getScreenName(fragment));
    }

    /** values holds EVENT_LABEL_KEY and EVENT_ACTION_KEY. */
    public void sendCustomEvent(Fragment fragment, HashMap<String, String> values) {
        AnalyticsStandIn.event(getScreenName(fragment), values);
    }

    private String getScreenName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }
}
