package com.lannedor.mbank.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import analytics.AnalyticsStandIn;

/**
 * Front of the analytics service; the service itself is replaced by AnalyticsStandIn. Pages are
 * named by their title, activities and other fragments by their class name.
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
