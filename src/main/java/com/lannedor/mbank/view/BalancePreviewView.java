/*
 * Shows a pager of balance previews, one for each account left after AccountManager's filter, with
 * a circle page indicator. The constructor inflates the layout and attaches the page listener. The
 * host then calls setBalanceViewPager to build the pages, and removeFragments to detach them
 * before a rebuild. The page listener updates currentPosition, and that value survives rebuilds so
 * the user comes back to the page last viewed.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.fragment.BalancePreviewFragment;
import com.lannedor.mbank.interfaces.BalancePreviewListener;
import com.viewpagerindicator.CirclePageIndicator;

public class BalancePreviewView extends LinearLayout {
    private Context context;
    private ViewPager balanceViewPager;
    private CardManagementViewPagerAdapter balanceViewPagerAdapter;
    private FragmentManager fragmentManager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * -1 means no page has been chosen yet, so the first build starts on the last account.
     */
    private int currentPosition = -1;

    public BalancePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.balance_preview, this);
        registerWidget();
        setListener();
    }

    private void registerWidget() {
        balanceViewPager = (ViewPager) findViewById(R.id.balance_view_pager);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.account_position_indicator);
    }

    public void setBalanceViewPager(FragmentManager fragmentManager, BalancePreviewListener balancePreviewListener) {
        this.fragmentManager = fragmentManager;

        // Hidden entirely when balance preview is disabled in settings
        if (!SettingManager.getInstance().isBalancePreviewVisible()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            balanceViewPagerAdapter = new CardManagementViewPagerAdapter(fragmentManager);
            // This narrows AccountManager's filtered list, which the empty check, the loop and the
            // default position below all read, so it must run first.
            AccountManager.getInstance().filterList(true, true, false);
            if (AccountManager.getInstance().isFilteredAccountsEmpty()) {
                // With no filtered accounts the view itself stays visible but the pager is hidden;
                // the adapter is still created and stays empty.
                balanceViewPager.setVisibility(GONE);
            } else {
                balanceViewPager.setVisibility(VISIBLE);
                for (int i = 0; i < AccountManager.getInstance().getFilteredAccountSize(); i++) {
                    BalancePreviewFragment fragment = new BalancePreviewFragment();
                    // Each fragment gets its index into the filtered list and the shared listener.
                    fragment.setPosition(i);
                    fragment.setBalancePreviewListener(balancePreviewListener);
                    balanceViewPagerAdapter.addFragment(fragment);
                }
                balanceViewPager.setAdapter(balanceViewPagerAdapter);

                // Example: with four filtered accounts the first build opens page 3; if the user
                // then swipes to page 1, later rebuilds reopen page 1.
                if (currentPosition == -1)
                    currentPosition = AccountManager.getInstance().getFilteredAccountSize() - 1;

                balanceViewPager.setCurrentItem(currentPosition);

                // The indicator's setViewPager needs the pager to have an adapter already, which
                // is why it comes after setAdapter.
                circlePageIndicator.setViewPager(balanceViewPager);
                circlePageIndicator.setFillColor(getResources().getColor(R.color.colorPrimary));
                circlePageIndicator.setPageColor(getResources().getColor(R.color.gray));

            }
        }
    }

    public void removeFragments() {
        for (Fragment fragment : balanceViewPagerAdapter.getFragmentList()) {
            // Each removal is its own transaction, and commit schedules it rather than running it
            // at once.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        balanceViewPagerAdapter.clearAdapter();
    }

    private void setListener() {
        balanceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the selected page so the next setBalanceViewPager call can restore it.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
