// Stand-in for the Google Maps SDK / Play services (not served by any registry here), written from the calls of the app and of android-maps-utils 0.5.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web-Mercator view of a camera over a map view: the world is 256 dp wide at zoom 0 and doubles per zoom
 * level; the camera target sits at the centre of the view less its padding. World x and y run 0..1.
 */
public class Projection {
    private final CameraPosition camera;
    private final int width, height;
    private final int[] padding;
    private final double scale;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.scale = 256 * density * Math.pow(2, camera.zoom);
    }

    public VisibleRegion getVisibleRegion() {
        double cx = x(camera.target.longitude), cy = y(camera.target.latitude);
        double sx = (width + padding[0] - padding[2]) / 2.0, sy = (height + padding[1] - padding[3]) / 2.0;
        double left = cx - sx / scale, right = cx + (width - sx) / scale;
        boolean wholeWorld = right - left >= 1;
        LatLng southwest = new LatLng(lat(cy + (height - sy) / scale), wholeWorld ? -180 : lng(left));
        LatLng northeast = new LatLng(lat(cy - sy / scale), wholeWorld ? 179.999999 : lng(right));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        y = Math.max(0, Math.min(1, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
