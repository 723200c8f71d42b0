package analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push-messaging and analytics services (Firebase messaging, Google
 * Analytics), which are not part of this build. FireBaseManager and GoogleAnalyticManager hand
 * what they get to this class; it only logs it and keeps it in memory.
 */
public final class AnalyticsStandIn {
    private static final String TAG = "AnalyticsStandIn";
    private static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private static boolean pushStarted;

    private AnalyticsStandIn() {
    }

    /** Where the push service would be set up and its token fetched. */
    public static void startPush() {
        pushStarted = true;
        record("push:start");
    }

    public static boolean isPushStarted() {
        return pushStarted;
    }

    public static void screenView(String screenName) {
        record("screen:" + screenName);
    }

    public static void event(String screenName, Map<String, String> values) {
        record("event:" + screenName + ":" + values);
    }

    /** Everything handed over so far, oldest first. */
    public static List<String> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private static void record(String entry) {
        sent.add(entry);
        Log.d(TAG, entry);
    }
}
