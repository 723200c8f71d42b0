// Stand-in for the Google Maps SDK / Play services (not served by any registry here), written from the calls of the app and of android-maps-utils 0.5.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map model without a renderer (the real one is fed by Google Play services): it keeps its markers, camera
 * and listeners. Its view is a plain blank View. Camera moves apply at once; the idle listener is called
 * afterwards on the main thread, once for a run of moves (each move that interrupts a pending one cancels it).
 */
public class GoogleMap {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final int[] padding = new int[4];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean idlePending;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveCanceledListener moveCanceledListener;
    private OnCameraIdleListener idleListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(Context context) {
        view = new View(context);
        view.setBackgroundColor(0xFFE8E4DC);
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        infoWindow = null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), padding, density());
    }

    public void animateCamera(CameraUpdate update) {
        if (moveStartedListener != null)
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        camera = update.bounds == null ? new CameraPosition(update.target, clampZoom(update.zoom))
                : fit(update.bounds, update.padding);
        if (idlePending) {
            if (moveCanceledListener != null) moveCanceledListener.onCameraMoveCanceled();
            return;
        }
        idlePending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                idlePending = false;
                if (idleListener != null) idleListener.onCameraIdle();
            }
        });
    }

    /** The markers on the map, as a user sees them. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * A user's tap on the marker: the marker click listener, and when it does not take the tap, the camera centres
     * on the marker and its info window opens (the adapter's window or contents; null: the map's own title window).
     */
    public void tap(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        infoWindowMarker = marker;
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) infoWindow = infoWindowAdapter.getInfoContents(marker);
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
    }

    /** The view of the open info window, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    /** A user's tap on the open info window. */
    public void tapInfoWindow() {
        if (infoWindowMarker != null && infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
    }

    /** There is no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        moveCanceledListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The camera that shows the bounds as large as fits in the padded view, centred. */
    private CameraPosition fit(LatLngBounds bounds, int pad) {
        double west = Projection.x(bounds.southwest.longitude), dx = Projection.x(bounds.northeast.longitude) - west;
        if (dx < 0) dx += 1;
        double north = Projection.y(bounds.northeast.latitude), dy = Projection.y(bounds.southwest.latitude) - north;
        double w = Math.max(1, width() - padding[0] - padding[2] - 2 * pad);
        double h = Math.max(1, height() - padding[1] - padding[3] - 2 * pad);
        double tile = 256 * density();
        double fitScale = Math.min(dx == 0 ? Double.MAX_VALUE : w / (dx * tile), dy == 0 ? Double.MAX_VALUE : h / (dy * tile));
        float zoom = clampZoom((float) (Math.log(fitScale) / Math.log(2)));
        double cx = west + dx / 2;
        return new CameraPosition(new LatLng(Projection.lat(north + dy / 2), Projection.lng(cx > 1 ? cx - 1 : cx)), zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
