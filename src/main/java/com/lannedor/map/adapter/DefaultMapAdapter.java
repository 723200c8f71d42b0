package com.lannedor.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lannedor.map.service.model.Point;
import com.lannedor.map.util.IMapAdapter;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map behaviour used when MapFragment gets no adapter: the map's own info window, no action on
 * its click, and the marker icon chosen by MarkerRender. It holds no state, so it serializes into
 * the fragment arguments.
 */
public class DefaultMapAdapter implements IMapAdapter {

    @Override
    public View getInfoContent(LayoutInflater inflater, Marker marker, Point point) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Context context, Point point) {
    }

    @Override
    public void getMarkerIcon(Context context, Point point, BitmapDescriptor bitmapDescriptor, int markerSize, MarkerOptions markerOptions) {
        markerOptions.icon(bitmapDescriptor);
    }
}
