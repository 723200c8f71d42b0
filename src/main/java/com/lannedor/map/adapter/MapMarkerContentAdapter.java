/*
 * Supplies Google Maps info-window content and click handling for clustered markers. It asks the
 * MarkerRender whether a marker stands for a cluster or a single Point, and hands single points to
 * the IMapAdapter, which builds the view or reacts to the click. The activity, renderer and
 * adapter passed to the three-argument constructor are shared by every callback.
 */
package com.lannedor.map.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lannedor.map.service.model.Point;
import com.lannedor.map.util.IMapAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

import java.io.Serializable;

public class MapMarkerContentAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener ,Serializable{

    private FragmentActivity context;
    private  MarkerRender markerRender;
    private IMapAdapter mapInterface;

    public MapMarkerContentAdapter(){
    }

    public MapMarkerContentAdapter(FragmentActivity context, MarkerRender markerRender, IMapAdapter mapInterface) {
        this.context = context;
        this.markerRender = markerRender;
        this.mapInterface = mapInterface;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map call getInfoContents and place its result inside the
        // default window frame.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = null;
        // Cluster markers skip the adapter and return null, so the map shows its default content
        // for them.
        Cluster<Point> cluster = markerRender.getCluster(marker);
        if (cluster == null) {
            Point point = markerRender.getClusterItem(marker);
            view = mapInterface.getInfoContent(context.getLayoutInflater(),marker,point);
        }
        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        mapInterface.onInfoWindowClick(context,markerRender.getClusterItem(marker));

    }
}
