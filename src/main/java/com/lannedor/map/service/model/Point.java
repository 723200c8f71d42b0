package com.lannedor.map.service.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One map point as sent by the map server, for example
 * {"id":7,"latitude":35.7,"longitude":51.4,"title":"...","snippet":"...",
 * "markerImageUrl":"http://...","markerDefaultImageUrl":"branch"}.
 * markerDefaultImageUrl is the base name of a png in assets. Two points are equal when all their
 * values are, so a point already on the map is not added again.
 */
public class Point implements ClusterItem {

    private long id;
    private double latitude;
    private double longitude;
    private String title;
    private String snippet;
    private String markerImageUrl;
    private String markerDefaultImageUrl;

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public String getMarkerImageUrl() {
        return markerImageUrl;
    }

    public String getMarkerDefaultImageUrl() {
        return markerDefaultImageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Point))
            return false;
        Point p = (Point) o;
        return id == p.id && Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0
                && same(title, p.title) && same(snippet, p.snippet) && same(markerImageUrl, p.markerImageUrl)
                && same(markerDefaultImageUrl, p.markerDefaultImageUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{id, latitude, longitude, title, snippet, markerImageUrl, markerDefaultImageUrl});
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
