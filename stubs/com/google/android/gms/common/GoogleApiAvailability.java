// Stand-in for the Google Maps SDK / Play services (not served by any registry here), written from the calls of the app and of android-maps-utils 0.5.
package com.google.android.gms.common;

import android.content.Context;

/** The stand-in map needs no Play services, so it is always available. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
