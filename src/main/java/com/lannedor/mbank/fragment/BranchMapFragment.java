/*
 * Shows a page that hosts a branch map. The map service is set up before the layout is inflated,
 * and a MapFragment built with a BranchMapAdapter is added as a child fragment. On API 23 and up,
 * back navigation goes to the dashboard while either location permission is missing.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.map.MapFragment;
import com.lannedor.map.service.MapService;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.BranchMapAdapter;
import com.lannedor.mbank.component.AppPageFragment;

public class BranchMapFragment extends AppPageFragment{
    private MapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapService.initService(getActivity());
        return inflater.inflate(R.layout.fragment_branch_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        String tag = getClass().getSimpleName() ;
        // The child is looked up by this class's simple name, so a MapFragment already held by the
        // child fragment manager after recreation is reused instead of being added a second time.
        mapFragment = (MapFragment) fm.findFragmentByTag(tag);
        if (mapFragment == null) {
            mapFragment = MapFragment.getInstance(new BranchMapAdapter());
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.branch_map_container, mapFragment, tag);
            ft.commit();
        }
    }

    @Override
    protected void registerWidgets() {

    }

    @Override
    public int getFragmentID() {
        return 1031;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.branch_map_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled;
        // Default back handling is used only when both fine and coarse location are granted. If
        // either is missing, the dashboard is opened and the press counts as handled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity().checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED)){
            startFragment(new DashboardFragment());
            isHandled = true;
        } else {
            isHandled = super.onBackPressed();
        }
        return isHandled;
    }
}
