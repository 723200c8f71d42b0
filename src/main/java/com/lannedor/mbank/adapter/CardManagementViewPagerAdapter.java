package com.lannedor.mbank.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragments added, in order, and getItem returns those very instances. A state
 * adapter is used so a pager rebuilt with a new adapter shows the new fragments, not ones left in
 * the FragmentManager by an earlier adapter.
 */
public class CardManagementViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final FragmentManager fragmentManager;

    public CardManagementViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Nothing is notified; callers add every page before setting the adapter.
     */
    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Pages no longer in the list are dropped by the pager on the next notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = fragmentList.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * Empties the adapter and tells the pager, so it drops its pages.
     */
    public void clearAdapter() {
        fragmentList.clear();
        notifyDataSetChanged();
    }

    /**
     * The hosts build new pages whenever their view is made again, so the pages of a saved pager
     * state are removed rather than restored next to the new ones.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle))
            return;
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String key : bundle.keySet()) {
            Fragment fragment = key.startsWith("f") ? fragmentManager.getFragment(bundle, key) : null;
            if (fragment != null && !fragmentList.contains(fragment))
                transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
