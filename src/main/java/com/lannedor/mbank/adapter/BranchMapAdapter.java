package com.lannedor.mbank.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lannedor.map.adapter.DefaultMapAdapter;
import com.lannedor.map.service.model.Point;
import com.lannedor.mbank.R;
import com.lannedor.mbank.view.CustomTextView;

import java.util.Locale;

/**
 * Branch map behaviour: the info window shows the branch title and snippet in the app's fonts,
 * and tapping it opens the branch location in a maps app. It holds no state, so it serializes
 * into the MapFragment arguments.
 */
public class BranchMapAdapter extends DefaultMapAdapter {

    @Override
    public View getInfoContent(LayoutInflater inflater, Marker marker, Point point) {
        if (point == null)
            return null;
        View view = inflater.inflate(R.layout.branch_map_info_window, null);
        ((CustomTextView) view.findViewById(R.id.branch_map_info_title_text_view)).setText(point.getTitle());
        CustomTextView snippetTextView = (CustomTextView) view.findViewById(R.id.branch_map_info_snippet_text_view);
        snippetTextView.setText(point.getSnippet());
        snippetTextView.setVisibility(TextUtils.isEmpty(point.getSnippet()) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * A cluster's window passes a null point and does nothing.
     */
    @Override
    public void onInfoWindowClick(Context context, Point point) {
        if (point == null)
            return;
        LatLng position = point.getPosition();
        String label = point.getTitle() == null ? "" : "(" + Uri.encode(point.getTitle()) + ")";
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f%s", position.latitude, position.longitude,
                position.latitude, position.longitude, label));
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No maps app: the window stays as it is.
        }
    }
}
