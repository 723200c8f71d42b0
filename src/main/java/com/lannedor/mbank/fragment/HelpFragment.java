/*
 * Shows a help page bundled in the app's assets inside a WebView, with a progress bar that is
 * visible only while a page loads. registerWidgets binds both views from mainView, and openHelp,
 * run from onViewCreated, needs them already bound because it calls into both without a null
 * check.
 */
package com.lannedor.mbank.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;

public class HelpFragment extends AppPageFragment {

    private WebView helpWebView;
    private ProgressBar helpProgress;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public int getFragmentID() {
        // Fixed ID that this fragment reports to its base class.
        return 1028;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.help_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    protected void registerWidgets() {
        helpWebView = (WebView) mainView.findViewById(R.id.help_web_view);
        helpProgress = (ProgressBar) mainView.findViewById(R.id.progressBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openHelp();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    private void openHelp() {
        // The client shows the progress bar when any page starts loading and hides it when that
        // page finishes, so the bar also tracks links followed inside the WebView.
        helpWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                helpProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                helpProgress.setVisibility(View.GONE);
            }
        });
        // Set before loadUrl so that the asset page is decoded as UTF-8 whenever it declares no
        // charset of its own.
        helpWebView.getSettings().setDefaultTextEncodingName("utf-8");
        helpWebView.loadUrl("file:///android_asset/app_help.htm");
    }
}
