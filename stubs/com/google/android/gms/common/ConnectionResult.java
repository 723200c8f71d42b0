// Stand-in for the Google Maps SDK / Play services (not served by any registry here), written from the calls of the app and of android-maps-utils 0.5.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
