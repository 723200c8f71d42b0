/*
 * Renders the single points of a cluster manager, choosing each marker's bitmap before the marker
 * is drawn. Images downloaded elsewhere are stored by URL through addMarker. When a point's image
 * URL has a stored bitmap, that bitmap is used; otherwise an asset named after the point's default
 * image is used, and failing that the bundled drawable. The chosen descriptor and a 48 dp size in
 * pixels go to the IMapAdapter, which fills in the MarkerOptions. addMarker must run before a
 * point is rendered for its downloaded image to appear.
 */
package com.lannedor.map.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.lannedor.map.R;
import com.lannedor.map.service.model.Point;
import com.lannedor.map.util.IMapAdapter;
import com.lannedor.map.util.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MarkerRender extends DefaultClusterRenderer<Point> {

    /**
     * Keyed by image URL, filled by addMarker and read by getMarkerImageUrl lookups.
     */
    private HashMap<String, BitmapDescriptor> customMarkerMap;
    private HashMap<String, BitmapDescriptor> userDefaultMarkerMap;

    /**
     * Computed once through MapUtil.dpToPx from the horizontal dpi, so on a 320 xdpi screen it is
     * 48 * (320 / 160) = 96 px.
     */
    private final int markerSize;
    BitmapDescriptor defaultBitmapDescriptor;
    private Context context;
    private IMapAdapter mapInterface;

    public MarkerRender(Context context, GoogleMap map, ClusterManager<Point> clusterManager,IMapAdapter mapInterface) {
        super(context, map, clusterManager);
        this.context = context;
        this.mapInterface = mapInterface;
        customMarkerMap = new HashMap<>();
        userDefaultMarkerMap = new HashMap<>();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        markerSize = MapUtil.getInstance().dpToPx(48,displayMetrics);
        defaultBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);

    }

    @Override
    protected void onBeforeClusterItemRendered(Point item, MarkerOptions markerOptions) {

        // A hit means the image for this URL has already been downloaded and registered through
        // addMarker.
        BitmapDescriptor bitmapDescriptor = customMarkerMap.get(item.getMarkerImageUrl());
        if (bitmapDescriptor != null){
            mapInterface.getMarkerIcon(context,item,bitmapDescriptor,markerSize,markerOptions);
        }else{

            BitmapDescriptor userDefaultBitmapDiscriptor = userDefaultMarkerMap.get(item.getMarkerDefaultImageUrl());
            if (userDefaultBitmapDiscriptor == null){
                //user default marker from assets, falling back to the bundled marker
                InputStream istr = null;
                AssetManager assetManager = context.getAssets();
                try {
                    // The asset path is the default image name plus ".png". A missing asset throws
                    // IOException, which leaves istr null, so the bundled drawable is used
                    // instead.
                    istr = assetManager.open(item.getMarkerDefaultImageUrl()+".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (istr != null){
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    try {
                        // The stream is closed only after decoding, because decodeStream reads
                        // from it.
                        istr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                }else{
                    bitmapDescriptor = defaultBitmapDescriptor;
                }
            }else{
                bitmapDescriptor = userDefaultBitmapDiscriptor;
            }
            mapInterface.getMarkerIcon(context,item,bitmapDescriptor,markerSize,markerOptions);
        }
    }

    /**
     * Wraps a downloaded bitmap and files it under its URL for later lookup by
     * onBeforeClusterItemRendered; putting the same URL again replaces the earlier descriptor.
     */
    public void addMarker(String url, Bitmap bitmap) {
        customMarkerMap.put(url, BitmapDescriptorFactory.fromBitmap(bitmap));
    }
}
