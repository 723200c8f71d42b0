/*
 * Hooks a caller supplies to customise the map: building info-window content for a point, handling
 * clicks on the info window, and filling MarkerOptions from a chosen icon and a pixel size. The
 * interface extends Serializable.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lannedor.map.service.model.Point;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public interface IMapAdapter extends Serializable{

    View getInfoContent(LayoutInflater inflater,Marker marker,Point point);
    void onInfoWindowClick(Context context,Point point);
    void getMarkerIcon(Context context,Point point, BitmapDescriptor bitmapDescriptor,int markerSize,MarkerOptions markerOptions);
}
