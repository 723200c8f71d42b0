/*
 * Base class for the app's page fragments, which hands screen chrome and shared services to the
 * hosting BaseActivity. onAttach caches the activity as both BaseActivity and
 * FragmentCommandListener. onViewCreated and onResume then set drawer access, the analytics screen
 * view and the action bar buttons, colour, title and subtitle from the abstract getters. Fragments
 * marked with setInnerFragment skip that chrome setup. Most other methods forward dialog,
 * progress, preference and navigation calls to the cached activity, so they need the fragment to
 * have been attached first.
 */
package com.lannedor.mbank.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.GoogleAnalyticManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.fragment.BaseFragment;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.model.InternetPackFilter;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.util.Utils;

public abstract class AppPageFragment extends BaseFragment {

    /**
     * Set in onAttach and kept afterwards; every forwarding method below goes through it.
     */
    protected BaseActivity baseActivity;
    public FragmentCommandListener fragmentCommandListener;
    /**
     * Must be set through setInnerFragment before the view is created and the fragment resumes, or
     * the chrome setup still runs for this fragment.
     */
    private boolean isInnerFragment = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInnerFragment) {
            setDrawerAccessibility(isDrawerAccessible());
            GoogleAnalyticManager.getInstance().sendScreenViewEvent(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement both BaseActivity and FragmentCommandListener, or these
        // casts throw ClassCastException.
        baseActivity = (BaseActivity) context;
        fragmentCommandListener = (FragmentCommandListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is left alone when the host has it disabled; getFragmentID chooses which
        // action buttons are built.
        if (!isInnerFragment && !baseActivity.isActionBarDisable()) {
            baseActivity.onCreateActionButtons(getFragmentID());
            baseActivity.setActionBarBackgroundColor(getFragmentActionBarColor());
            baseActivity.setActionBarTitle(getFragmentTitle());
            baseActivity.setActionBarSubTitle(getFragmentSubTitle());
        }
    }

    public abstract int getFragmentID();
    public abstract CharSequence getFragmentTitle();
    public abstract CharSequence getFragmentSubTitle();

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, inner fragments included, so a temporary cover or an open keyboard
        // never stays over the next page.
        baseActivity.disappearTemporalCover();
        Utils.hideKeyboard(baseActivity);
    }

    public void onActionButtonSelected(int actionButtonId) {
    }

    public BaseActivity getBaseActivity() {
        // Reads the current activity instead of the cached field, so it gives null while the
        // fragment is detached.
        return (BaseActivity) getActivity();
    }

    public void startProgress() {
        baseActivity.startProgress();
    }

    public void finishProgress() {
        baseActivity.finishProgress();
    }

    public void showDialog(String title, String des, String btnText) {
        baseActivity.showDialog(title, des, btnText);
    }

    public void showDialog(String title, String des, String btnText, View.OnClickListener onClickListener) {
        baseActivity.showDialog(title, des, btnText,onClickListener);
    }

    public void showConfirmDialog(String title, String des, String btnTextOK, String btnTextCancel, View.OnClickListener onClickListener) {

        baseActivity.showConfirmDialog(title, des, btnTextOK, btnTextCancel, onClickListener);
    }

    public void showConnectionChooseDialog(String title, String description,
                                           View.OnClickListener wifiSettingsClickListener,
                                           View.OnClickListener useSmsClickListener,
                                           View.OnClickListener mobileDataClickListener) {

        // The last argument, read from the sms_transaction_enable resource, tells the dialog
        // whether the SMS choice applies.
        baseActivity.showConnectionChooseDialog(title, description, wifiSettingsClickListener,
                useSmsClickListener, mobileDataClickListener, getResources().getBoolean(R.bool.sms_transaction_enable));
    }

    public void showDialogWithTimer(String title, String description, String btnTextCancel
            , long time, ShowDialogWithTimerListener listener) {
        baseActivity.showDialogWithTimer(title, description, btnTextCancel, time, listener);
    }

    public void dismissDialogWithTimer() {
        baseActivity.dismissDialogWithTimer();
    }

    public void showErrorDialog(String title, String description, String btnTextCancel) {
        baseActivity.showErrorDialog(title, description, btnTextCancel);
    }

    public void dismissErrorDialog() {
        baseActivity.dismissErrorDialog();
    }

    public void saveChargeProductsToSharedPref(ChargeProductResponse chargeProductResponse, String operatorType) {
        baseActivity.saveChargeProductsToSharedPref(chargeProductResponse, operatorType);
    }

    public void saveInternetPkgToSharedPref(ChargeProductResponse chargeProductResponse, String operatorType, String simType) {
        baseActivity.saveInternetPkgToSharedPref(chargeProductResponse, operatorType, simType);
    }

    public ChargeProductResponse getChargeProductsFromSharedPref(String operatorType) {
        return baseActivity.getChargeProductsFromSharedPref(operatorType);
    }

    public ChargeProductResponse getAllInternetPkgFromSharedPref(String operatorType, String simType) {
        return baseActivity.getAllInternetPkgFromSharedPref(operatorType, simType);
    }

    public void saveInternetPackFilterToSharedPref(InternetPackFilter filter, String operatorType) {
        baseActivity.saveInternetPackFilterToSharedPref(filter, operatorType);
    }

    public InternetPackFilter getInternetPackFilterFromSharedPref(String operatorType) {
        return baseActivity.getInternetPackFilterFromSharedPref(operatorType);
    }

    public void requestChargeProductsUpdateFromServer() {
        // The product fetch runs only when the charge_available resource flag is true.
        if (getResources().getBoolean(R.bool.charge_available)) {
            baseActivity.getChargeProducts();
        }
        if (getResources().getBoolean(R.bool.internet_pkg_available)) {
        }
    }

    protected CharSequence getAnalyticPageName() {
        return getFragmentTitle();
    }

    public void onDrawerOpen() {
    }

    public int getFragmentActionBarColor() {
        return getResources().getColor(R.color.action_bar_background_color);
    }

    public void setInnerFragment() {
        isInnerFragment = true;
    }

    public void setFragmentCommandListener(FragmentCommandListener fragmentCommandListener) {
        this.fragmentCommandListener = fragmentCommandListener;
    }

    public void startFragment(AppPageFragment appPageFragment) {
        baseActivity.startFragment(appPageFragment);
    }

    /**
     * Finishes the current activity first, then starts MainActivity with first_lunch set to true,
     * clearing the activities above it.
     */
    public void startMainActivity() {
        getActivity().finish();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("first_lunch", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public boolean onBackPressed() {
        // The default reports false; subclasses override it to return true instead.
        return false;
    }

    public boolean isDrawerAccessible() {
        return true;
    }

    public void setDrawerAccessibility(boolean isAccessible) {
        baseActivity.setDrawerAccessible(isAccessible);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // When animations are turned off in settings, an empty animation with zero duration is
        // returned, so page changes happen at once rather than using the default transition.
        if(SettingManager.getInstance().isDisableFragmentAnimations()) {
            animation = new Animation() {
            };
            animation.setDuration(0);
        }
        else
            animation = super.onCreateAnimation(transit, enter, nextAnim);

        return animation;
    }
}
