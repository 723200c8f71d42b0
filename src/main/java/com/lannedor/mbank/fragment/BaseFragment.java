/*
 * Captures the inflated view and then runs the setup hooks in a fixed order once the view exists.
 * Subclasses must supply registerWidgets; the other hooks are empty by default.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseFragment extends Fragment {

    protected View mainView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainView is set before the hooks because registerWidgets looks up widgets in it. Widgets
        // come first, then extras, then listeners, so listeners can use both widgets and argument
        // values.
        this.mainView = view;
        registerWidgets();
        getExtra();
        setListeners();
        // Each view creation sets the host activity window to adjust-pan soft input mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Typed lookup inside mainView, so it works only after onViewCreated; the return type is
     * inferred from the caller.
     */
    public <T extends View> T findViewById(@IdRes int resId) {
        return mainView.findViewById(resId);
    }

    protected abstract void registerWidgets();

    protected void setListeners() {
    }

    protected void getExtra() {
    }

    protected void setAdapter() {
    }

    protected void notifyAdapter() {
    }

    protected void setRecycleAdapter() {
    }

    protected void initRecycleView() {
    }

    protected void notifyRecycleAdapter() {
    }

}
