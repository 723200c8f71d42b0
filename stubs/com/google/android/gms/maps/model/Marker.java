// Stand-in for the Google Maps SDK / Play services (not served by any registry here), written from the calls of the app and of android-maps-utils 0.5.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map (made by GoogleMap.addMarker); it is equal only to itself. */
public final class Marker {
    private final List<Marker> map;
    private LatLng position;

    /** @param map the map's marker list, which remove() takes this marker out of */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
