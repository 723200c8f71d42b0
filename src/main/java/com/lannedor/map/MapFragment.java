/*
 * Shows a clustered map of points fetched from MapService, with a tag search box that narrows the
 * points shown. When Google Play Services is present, the view is built, location permission is
 * checked, and the child map is loaded asynchronously; onMapReady then sets up the cluster manager
 * and renderer and makes the first fetch. Each fetch response is filtered against renderedMarkers,
 * so a point is added to the cluster manager only once until that set is cleared. After that first
 * fetch, every camera idle compares the camera target and zoom with the values from the last fetch
 * and fetches again when the view has left the loaded area. Without Play Services, a prompt to
 * install it replaces the map and toolbar.
 */
package com.lannedor.map;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.lannedor.map.adapter.AutoCompleteTextViewAdapter;
import com.lannedor.map.adapter.DefaultMapAdapter;
import com.lannedor.map.adapter.MapMarkerContentAdapter;
import com.lannedor.map.adapter.MarkerRender;
import com.lannedor.map.service.MapService;
import com.lannedor.map.service.model.Point;
import com.lannedor.map.service.model.PointListRequest;
import com.lannedor.map.service.model.PointListResponse;
import com.lannedor.map.service.model.TagListResponse;
import com.lannedor.map.util.IAddMapMarkers;
import com.lannedor.map.util.IMapAdapter;
import com.lannedor.map.util.MapUtil;
import com.lannedor.map.util.PermissionUtil;
import com.lannedor.map.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener {

    /**
     * Created in onMapReady, so it is null until the map is ready; it owns every marker added
     * through addMapMarkers and takes the map's marker clicks.
     */
    private ClusterManager<Point> clusterManager;

    /**
     * Stores the adapter in the arguments bundle, which must be Serializable, so it is restored
     * with the fragment; a null argument is replaced by a DefaultMapAdapter.
     */
    public static MapFragment getInstance(@Nullable IMapAdapter mapInterface) {
        MapFragment mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MAP_INTERFACE, mapInterface == null ? new DefaultMapAdapter() : mapInterface);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the adapter stored by getInstance, which is passed later to MarkerRender and
        // MapMarkerContentAdapter in onMapReady.
        if (getArguments() != null)
            mapInterface = (IMapAdapter) getArguments().getSerializable(MAP_INTERFACE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix that has not come yet is no longer waited for; a new view asks again once its map is ready.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

        // Removes the nested map fragment together with this view; a later view then comes with a
        // fresh map, whose onMapReady rebuilds the map state.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.mapFragment_map);

        if (f != null)
            getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
    }

    /**
     * Sets up either the map and tag search or the Play Services prompt, depending on availability
     * at the time the view is created.
     */
    private void initViews(View view) {

        // Is able to use Google Play Service or not ?
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {

            // First time
            firstLoad = true;
            // Points already placed on the map; groupPoints and addMapMarkers remove these from
            // each response before anything is drawn.
            renderedMarkers = new HashSet<>();
            tags = new ArrayList<>();

            initImageLoader();

            // Returns false when a permission request was just sent; in that case
            // onRequestPermissionsResult calls initMap once both permissions are granted.
            if (checkAndRequestPermissions()) {
                initMap();
            }

            tagEditText = (AutoCompleteTextView) view.findViewById(R.id.mapFragment_editText);

            adapter = new AutoCompleteTextViewAdapter(getActivity(), R.layout.fragment_map, tags);
            tagEditText.setAdapter(adapter);

            // Both timestamps start equal, so the first keystroke counts as a gap of about the
            // time since the view was built.
            currentKeyPressedTime = prevKeyPressedTime = System.currentTimeMillis();

            tagEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The timing check below uses the gap since the previous edit, not a delay
                    // after the last one. Typing "a", then "b" 200 ms later sends nothing. A pause
                    // of 600 ms before "c" sends "abc".
                    currentKeyPressedTime = System.currentTimeMillis();

                    String requiredTag = editable.toString();

                    // A request needs at least two characters and at least 500 ms since the
                    // previous edit; the owner id comes from a string resource and must parse as a
                    // long.
                    if (requiredTag.length() >= 2 && currentKeyPressedTime - prevKeyPressedTime >= 500) {

                        MapService.getMapTags(Long.parseLong(getString(R.string.ownerId)), requiredTag, new Callback<TagListResponse>() {
                            @Override
                            public void success(TagListResponse tagListResponse, Response response) {
                                tags = tagListResponse.getTagList();

                                // A null tag list leaves the previous adapter in place; a non-null
                                // one replaces it and opens the dropdown at once.
                                if (tags != null) {
                                    adapter = new AutoCompleteTextViewAdapter(getActivity(), R.layout.fragment_map, tags);
                                    tagEditText.setAdapter(adapter);
                                    tagEditText.showDropDown();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                    }

                    // Updated on every edit, including ones that send no request, so the next gap
                    // is measured from this one.
                    prevKeyPressedTime = currentKeyPressedTime;
                }
            });

            tagEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Clearing both the set and the cluster items lets the tag query's points pass
                    // filterPoints and be drawn from scratch.
                    renderedMarkers.clear();
                    clusterManager.clearItems();
                    getMapPoints(Long.parseLong(getString(R.string.ownerId)), tagEditText.getText().toString());
                }
            });
        } else {
            // Go To Google Play Store to install Google Play Service
            view.findViewById(R.id.mapFragment_map).setVisibility(View.GONE);
            view.findViewById(R.id.mapFragment_toolbar).setVisibility(View.GONE);

            view.findViewById(R.id.fragmentMap_playServiceContainer).setVisibility(View.VISIBLE);
            // Tries the Play Store URI first; if no activity can open it,
            // ActivityNotFoundException sends the web URL instead.
            view.findViewById(R.id.fragmentMap_playServiceButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.playServiceUri)));
                        startActivity(i);
                    } catch (ActivityNotFoundException anfe) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.playServiceUrl)));
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Configures the shared ImageLoader singleton and the options MapUtil uses for marker images:
     * memory and disk caching, views reset before loading, and power-of-two downsampling.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        displayImageOptions = builder.build();
    }

    /**
     * getMapAsync calls back onMapReady on this fragment once the child SupportMapFragment has its
     * GoogleMap.
     */
    private void initMap() {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(
                R.id.mapFragment_map);
        mapFragment.getMapAsync(this);
    }

    // Location listeners
    @Override
    public void onLocationChanged(Location location) {

        // Location updates that arrive before onMapReady are ignored, and updates stay registered
        // until one arrives with a map present.
        if (googleMap != null) {
            LatLng latLong = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLong, 13f);
            googleMap.animateCamera(yourLocation);

            // Resets the zoom baseline so onCameraIdle measures later zoom changes against the
            // zoom just animated to.
            prevCameraZoom = 13F;

            // Uses MapUtil to get the location manager and unregisters this listener, so only the
            // first fix after the map is ready moves the camera.
            LocationManager locationManager = MapUtil.getInstance().getLocationManager(getActivity(), this,
                    MIN_TIME, MIN_DISTANCE);

            if (locationManager != null)
                locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    // Location listeners

    @Override
    public void onCameraIdle() {

        // Get Points If Camera possition is so far from current user location.
        if (canGetData) {
            // The rest of this method runs only while canGetData is true. It is set true in
            // onMapReady and again at the end of every idle.
            cameraPosition = googleMap.getCameraPosition();

            // Distance between 2 points
            float[] distance = new float[1];
            // Measures in metres how far the camera target is from currentLocation, the centre
            // used for the last fetch.
            Location.distanceBetween(cameraPosition.target.latitude,
                    cameraPosition.target.longitude,
                    currentLocation.latitude,
                    currentLocation.longitude, distance);

            // The first idle after a fetch started from onMapReady comes from the opening camera
            // move; it only clears firstLoad and fetches nothing.
            if (!firstLoad) {
                // With the last fetch at zoom 13, an idle at zoom 13.5 fetches again after moving
                // more than 3000 m. An idle at zoom 11.2 fetches anyway, since 11 < 13 - 1.
                // Zooming in from 13 to 14 never fetches.
                if ((distance[0] > getAllowedDistanceInLoadedArea(cameraPosition.zoom) &&
                        Math.floor(googleMap.getCameraPosition().zoom) <= Math.floor(prevCameraZoom))
                        || Math.floor(googleMap.getCameraPosition().zoom) < Math.floor(prevCameraZoom) - 1) {
                    prevCameraZoom = googleMap.getCameraPosition().zoom;
                    currentLocation = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    getMapPoints(Long.parseLong(getString(R.string.ownerId)), null);
                }
                // Re-clusters on every idle after the first, so clusters regroup at the new zoom
                // even when no fetch was made.
                clusterManager.cluster();
            } else {
                firstLoad = false;
            }
        }

        // Set true at the end of every idle, so every later idle runs the check above.
        canGetData = true;
    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveStarted(int i) {

    }

    /**
     * Wires the map, cluster manager, renderer and info window adapter together, then makes the
     * first fetch around the current or default location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        if (googleMap != null) {
            googleMap.clear();
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraMoveCanceledListener(this);
            googleMap.setOnCameraIdleListener(this);

            // ClusterManager needs this fragment's Context, so onMapReady must run while the
            // fragment is attached.
            clusterManager = new ClusterManager<Point>(getContext(), googleMap);

            // The renderer is shared with MapMarkerContentAdapter and with MapUtil's image
            // loading, so all three act on the same markers.
            markerRender = new MarkerRender(getContext(), googleMap, clusterManager, mapInterface);
            clusterManager.setRenderer(markerRender);

            mapMarkerContentAdapter = new MapMarkerContentAdapter(getActivity(), markerRender, mapInterface);

            googleMap.setInfoWindowAdapter(mapMarkerContentAdapter);
            googleMap.setOnInfoWindowClickListener(mapMarkerContentAdapter);
            // Marker clicks go through the cluster manager, which then uses the cluster click
            // listener below.
            googleMap.setOnMarkerClickListener(clusterManager);

            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Point>() {
                @Override
                public boolean onClusterClick(Cluster<Point> cluster) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();

                    for (ClusterItem item : cluster.getItems()) {
                        builder.include(item.getPosition());
                    }
                    final LatLngBounds bounds = builder.build();

                    // Zooms so that every item in the clicked cluster fits, with 100 px padding.
                    // Returning true stops the default marker click behaviour.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    return true;
                }
            });

            canGetData = true;

            this.googleMap.setMyLocationEnabled(true);
            // Keeps the top 70 dp clear of map controls; the value is converted from dp to pixels
            // for this screen.
            this.googleMap.setPadding(0, (int) Util.dp2pixel(getActivity(), 70), 0, 0);
        }

        // getCurrentLocation returns either the last known location or a fixed default it animates
        // to, and it registers this fragment with MapUtil as location listener.
        currentLocation = getCurrentLocation();

        // These baselines match the zoom 13 used by animateToLocation and onLocationChanged, so
        // the first idle checks start from that zoom.
        prevCameraZoom = 13f;
        baseDistance = 1500f;

        // firstLoad is set again here so that the idle caused by the opening camera move does not
        // trigger a second fetch.
        if (currentLocation != null) {
            firstLoad = true;
            getMapPoints(Long.parseLong(getString(R.string.ownerId)), null);
        }
    }

    /**
     * A null tag fetches all of the owner's points; a non-null tag sends a one-element tag list.
     */
    private void getMapPoints(long ownerId, String tag) {

        PointListRequest pointListRequest = null;
        List<String> tags = null;

        if (tag != null) {
            tags = new ArrayList<>();
            tags.add(tag);
        }

        pointListRequest = new PointListRequest(ownerId, tags);

        MapService.getMapPoints(pointListRequest, new Callback<PointListResponse>() {
            @Override
            public void success(PointListResponse pointListResponse, Response response) {

                // The response can arrive after the fragment has detached; getActivity() is then
                // null and the response is dropped.
                if (getActivity() != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
                    // groupPoints removes already rendered points from the response list in place,
                    // so addMapMarkers on the next line gets the same filtered list.
                    HashMap<String, List<Point>> points = groupPoints(pointListResponse.getPoints());
                    addMapMarkers(pointListResponse.getPoints());
                    // MapUtil loads marker images per group, using the renderer and image options
                    // set up earlier; its callback sends points back through addMapMarkers, which
                    // filters them again against renderedMarkers.
                    MapUtil.getInstance().loadMarkerImage(getContext(), points, markerRender, imageLoader, displayImageOptions, new IAddMapMarkers() {
                        @Override
                        public void addMapMarkers(List<Point> points) {
                            MapFragment.this.addMapMarkers(points);
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    private LatLng getCurrentLocation() {
        Location location = MapUtil.getInstance().getCurrentLocation(getActivity(), this, MIN_TIME, MIN_DISTANCE);
        LatLng currentLocation = null;

        // A located fix is returned without moving the camera. Only the default position is
        // animated to here.
        if (location != null) {
            currentLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());

        } else {

            // Default location is set to Iran
            currentLocation = new LatLng(35.6892, 51.3890);
            animateToLocation(currentLocation);
        }
        return currentLocation;
    }

    /**
     * Needs googleMap to be set, so it may only run from onMapReady or later.
     */
    private void animateToLocation(LatLng currentLocation) {
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(currentLocation, 13f);
        googleMap.animateCamera(location);
    }

    /**
     * Filters the list in place, adds the remaining points to the cluster manager, re-clusters,
     * then records them as rendered so later responses skip them.
     */
    private void addMapMarkers(List<Point> points) {

        filterPoints(points);

        for (Point point : points) {
            clusterManager.addItem(point);
        }
        clusterManager.cluster();

        renderedMarkers.addAll(points);
    }

    /**
     * Buckets the unrendered points by marker image URL, so each URL maps to every point that uses
     * it. Points with a null URL share one bucket, since HashMap accepts a null key.
     */
    private HashMap<String, List<Point>> groupPoints(List<Point> points) {

        filterPoints(points);

        HashMap<String, List<Point>> hashMap = new HashMap<>();
        hashMap.clear();

        for (Point point : points) {
            if (hashMap.get(point.getMarkerImageUrl()) == null)
                hashMap.put(point.getMarkerImageUrl(), new ArrayList<Point>());

            List<Point> tempList = hashMap.get(point.getMarkerImageUrl());
            tempList.add(point);
        }

        return hashMap;
    }

    /**
     * removeAll uses the HashSet's contains, so a point counts as rendered according to Point's
     * equals and hashCode.
     */
    private void filterPoints(List<Point> points) {
        points.removeAll(renderedMarkers);
    }

    /**
     * Returns 1500 * 2^(14 - floor(zoom)) metres and stores it in baseDistance. Zoom 13.7 gives
     * 3000, zoom 10 gives 24000, and zoom 15 gives 750.
     */
    private float getAllowedDistanceInLoadedArea(float mapZoomLevel) {
        baseDistance = (float) (1500 * Math.pow(2, (int) (13 - (Math.floor(mapZoomLevel) - 1))));
        return baseDistance;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the request code used by requestPermission is handled; any other results are
        // ignored.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {

            // All Permissions
            Map<String, Integer> perms = new HashMap<>();

            // Initial
            perms.put(ACCESS_COARSE_LOCATION_PERMISSION, PackageManager.PERMISSION_GRANTED);
            // Both permissions start as granted because checkAndRequestPermissions asks only for
            // the missing ones. A permission left out of this result was already held.
            perms.put(ACCESS_FINE_LOCATION_PERMISSION, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            if (grantResults.length > 0) {
                // An empty result array is skipped entirely, so the map stays uninitialised until
                // the next request.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check for each permission
                if (perms.get(ACCESS_COARSE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(ACCESS_FINE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    // Loads the map now that both permissions are held; this is the only place
                    // initMap is reached after a request.
                    initMap();
                } else {
                    // Permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    // shouldShowRequestPermissionRationale will return true

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            ACCESS_COARSE_LOCATION_PERMISSION) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            ACCESS_FINE_LOCATION_PERMISSION)) {
                        // Choosing OK asks again for whatever is still missing; Cancel just closes
                        // the dialog.
                        showMessageOKCancel("Location Service Permission required for this app",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                        }
                                    }
                                });
                    } else {
                        // When no rationale is to be shown, asking again would bring no dialog, so
                        // the user is sent to settings instead.
                        Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * The negative button has no listener, so Cancel only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Returns true when nothing is missing. Otherwise it requests the missing permissions and
     * returns false, and the result arrives in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        boolean isRequestAccepted = true;

        List<String> manifestPermissionList = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> permissionList = Arrays.asList(ACCESS_FINE_LOCATION_PERMISSION, ACCESS_COARSE_LOCATION_PERMISSION);

        String[] permissionsNeeded = PermissionUtil.getInstance().checkRequiredPermissions(getActivity(), manifestPermissionList, permissionList);

        if (permissionsNeeded.length > 0) { // Request permission
            isRequestAccepted = false;
            requestPermission(permissionsNeeded);
        }

        return isRequestAccepted;
    }

    /**
     * Uses the fragment's own requestPermissions, so the result reaches this fragment's
     * onRequestPermissionsResult and not only the activity's.
     */
    private void requestPermission(String[] permissionsNeeded) {
        requestPermissions(permissionsNeeded,
                PERMISSIONS_REQUEST_LOCATION);
    }


    /**
     * Zoom at the last fetch, or 13 after onMapReady or a location fix; onCameraIdle compares
     * floored zoom levels against it.
     */
    private float prevCameraZoom;
    /**
     * Last value worked out by getAllowedDistanceInLoadedArea; onMapReady resets it to 1500.
     */
    private float baseDistance;
    private DisplayImageOptions displayImageOptions;
    private AutoCompleteTextViewAdapter adapter;
    /**
     * Times of the previous and current edits in the tag box, used only to space out tag requests.
     */
    private long prevKeyPressedTime, currentKeyPressedTime;
    /**
     * True while the next camera idle should be skipped because it follows an initial fetch.
     */
    boolean firstLoad;
    CameraPosition cameraPosition;
    /**
     * Centre of the area loaded by the last fetch; onCameraIdle measures camera moves from here.
     */
    LatLng currentLocation;
    private boolean canGetData;
    HashSet<Point> renderedMarkers;
    MapMarkerContentAdapter mapMarkerContentAdapter;
    AutoCompleteTextView tagEditText;
    /**
     * Suggestions from the last successful tag request; a successful response replaces this list
     * instead of adding to it.
     */
    private List<String> tags;
    ImageLoader imageLoader;
    GoogleMap googleMap;
    IMapAdapter mapInterface;
    MarkerRender markerRender;
    SupportMapFragment mapFragment;

    /**
     * Keys in the result map built by onRequestPermissionsResult; they must match the permission
     * names the system reports back.
     */
    public static final String ACCESS_FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String MAP_INTERFACE = "MAP_INTERFACE";
    /**
     * Request code that ties a permission result to this fragment's request.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = 100;
    /**
     * Passed to MapUtil with MIN_DISTANCE whenever it is given this fragment as location listener.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 10f;
}
