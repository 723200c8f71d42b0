package com.lannedor.mbank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragments added, in order, and getItem returns those very instances. A state
 * adapter is used so a pager rebuilt with a new adapter shows the new fragments, not ones left in
 * the FragmentManager by an earlier adapter.
 */
public class CardManagementViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();

    public CardManagementViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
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
}
