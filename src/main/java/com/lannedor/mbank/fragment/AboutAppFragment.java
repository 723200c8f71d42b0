/*
 * Shows the application name and a version line built from BuildConfig; the page has no input or
 * actions.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.view.CustomTextView;

/**
 * Static page with the application name and its version (name and code).
 */
public class AboutAppFragment extends AppPageFragment {

    /**
     * Both views are looked up from mainView in registerWidgets, and onViewCreated needs them set
     * before it writes the text.
     */
    private CustomTextView appNameTextView;
    private CustomTextView appVersionTextView;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appNameTextView.setText(getString(R.string.app_name));
        // The version format string receives the version name first and the version code second.
        appVersionTextView.setText(String.format(getString(R.string.version), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
    }

    @Override
    public int getFragmentID() {
        // The number that identifies this page, in the same scheme of numbers that pages pass to
        // openFragment.
        return 1026;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.about_app_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        // This page has no subtitle.
        return null;
    }

    @Override
    protected void registerWidgets() {
        appNameTextView = (CustomTextView) mainView.findViewById(R.id.about_app_name_text_view);
        appVersionTextView = (CustomTextView) mainView.findViewById(R.id.about_app_version_text_view);
    }
}
