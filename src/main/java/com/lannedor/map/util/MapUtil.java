/*
 * Lazily created singleton of map helpers. It registers for location updates from the first
 * enabled provider, scales bitmaps into marker icons, downloads grouped marker images, and
 * converts between dp and pixels. loadMarkerImage links the image loader to MarkerRender and
 * IAddMapMarkers: each downloaded image is stored in the renderer before its points are handed on,
 * so the renderer finds the image when those markers are drawn.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.lannedor.map.adapter.MarkerRender;
import com.lannedor.map.service.model.Point;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class MapUtil {

    private static MapUtil instance;

    /**
     * Not synchronized; the instance is created on the first call and reused afterwards.
     */
    public static MapUtil getInstance(){
        if (instance == null)
            instance = new MapUtil();
        return instance;
    }

    private MapUtil(){
    }

    /**
     * Registers the listener with the first enabled provider, in the order network, GPS, passive.
     * It then returns that provider's last known fix, or null when no provider is enabled or the
     * chosen one has no fix yet. The registration stays active after the method returns.
     */
    public Location getCurrentLocation(Context context, LocationListener locationListener ,long MIN_TIME ,float MIN_DISTANCE) {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // prefer network, then GPS, then passive provider
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String locationProvider = null;
        if (isNetwork) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    MIN_TIME,
                    MIN_DISTANCE, locationListener);
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else{

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGPSEnabled){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME,
                        MIN_DISTANCE, locationListener);
                locationProvider = LocationManager.GPS_PROVIDER;
            }else{
                boolean isPassive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                if (isPassive){
                    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                            MIN_TIME,
                            MIN_DISTANCE, locationListener);
                    locationProvider = LocationManager.PASSIVE_PROVIDER;
                }

            }
        }
        if (locationProvider != null)
            location = locationManager
                    .getLastKnownLocation(locationProvider);


        return location;
    }


    /**
     * Uses the same provider order as getCurrentLocation but returns the manager instead of a fix.
     * A null context gives null and registers nothing.
     */
    public LocationManager getLocationManager(Context context, LocationListener locationListener ,long MIN_TIME , float MIN_DISTANCE){

        LocationManager locationManager = null;
        if (context != null){
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isNetwork) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME,
                        MIN_DISTANCE, locationListener);
            }else{

                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isGPSEnabled){
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME,
                            MIN_DISTANCE, locationListener);
                }else{
                    boolean isPassive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                    if (isPassive){
                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                                MIN_TIME,
                                MIN_DISTANCE, locationListener);
                    }

                }
            }
        }
        return locationManager;
    }

    /**
     * Scales to a markerSize by markerSize square without filtering and ignores the aspect ratio,
     * so a 100x50 bitmap with size 96 becomes 96x96.
     */
    public BitmapDescriptor getMapPointIcon(Bitmap bm, int markerSize){
        return BitmapDescriptorFactory.fromBitmap(Bitmap
                .createScaledBitmap(bm, markerSize, markerSize, false));
    }


    /**
     * Starts one asynchronous download for each image URL key. The points grouped under that URL
     * are passed to addMapMarkers when its load completes or fails, so markers appear group by
     * group. A cancelled load adds no markers for its group.
     */
    public void loadMarkerImage(final Context context, final HashMap<String,List<Point>> groupPoints,
                                final MarkerRender markerRender,
                                ImageLoader imageLoader,
                                DisplayImageOptions displayImageOptions,
                                final IAddMapMarkers addMapMarkers){
        calculateMarkerSizeInDp(context);

        int markerSize = 200;


        for (final String markerUrl : groupPoints.keySet()) {
            // The ImageSize of 200 by 500 px is the target the loader uses for downsampling, not
            // the final marker size.
            imageLoader.loadImage(markerUrl, new ImageSize(markerSize, 500), displayImageOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Points are still added on failure, and the renderer then falls back
                            // to the default asset or the bundled icon.
                            addMapMarkers.addMapMarkers(groupPoints.get(markerUrl));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Stored before the points are added, so the renderer finds the
                            // downloaded bitmap when it draws them.
                            markerRender.addMarker(markerUrl, loadedImage);
                            addMapMarkers.addMapMarkers(groupPoints.get(markerUrl));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        }
    }
    //calculate marker Size
    private int  calculateMarkerSizeInDp(Context context){
        return (int) Util.dp2pixel(context,300.0F);
    }

    //    calculate marker size
    public int calculateMarkerSizeInPx(Context context){

        int markerSizePx;
        DisplayMetrics matrix = context.getResources().getDisplayMetrics();
        // Masking screenLayout keeps only the screen size class bits.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Normal screens get 45 dp, large screens 60 dp, and every other size class gets 30 dp;
        // for example, a large screen at 240 xdpi gives 60 * 1.5 = 90 px.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                markerSizePx = dpToPx(45,matrix);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                markerSizePx = dpToPx(60,matrix);
                break;
            default:
                markerSizePx = dpToPx(30,matrix);
                break;
        }

        return markerSizePx;
    }


    private int pxToDp(int px,DisplayMetrics matrix) {
        // Uses xdpi, the physical horizontal density, rather than the logical density; at 320
        // xdpi, 96 px gives 96 / 2 = 48 dp.
        return Math.round(px / (matrix.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int dpToPx(int dp, DisplayMetrics matrix) {
        // Rounds to the nearest pixel: 45 dp at 267 xdpi gives 45 * 1.66875 = 75.09, which becomes
        // 75 px.
        return Math.round(dp * (matrix.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }



}
