/*
 * Shows one deposit card page per account in a pager that swipes sideways, with the cards on
 * either side partly visible. The host must call init with a FragmentManager before onResume,
 * because init creates the pager that setViewPager fills. Each onResume then builds a fresh
 * adapter from AccountManager's current account count, so the pages follow the account list.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.fragment.DepositCardFragment;

public class AccountReviewView extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private CardManagementViewPagerAdapter viewPagerAdapter;

    public AccountReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        viewPager = new ViewPager(context);
        // A view built in code has no id until it is given one, and without an id the pager's
        // state is not saved or restored.
        viewPager.setId(R.id.account_view_pager);
        viewPager.setLayoutParams(layoutParams);

        addView(viewPager);
    }

    public void onResume() {
        setViewPager();
    }

    private void setViewPager() {
        viewPagerAdapter = new CardManagementViewPagerAdapter(fragmentManager);

        for (int i = 0; i < AccountManager.getInstance().getAccountSize(); i++) {
            DepositCardFragment fragment = new DepositCardFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("position", i);
            bundle.putBoolean("use_filter_account", false);

            fragment.setArguments(bundle);

            viewPagerAdapter.addFragment(fragment);
        }

        viewPager.setAdapter(viewPagerAdapter);
        // Opens on the last account: with three accounts the pager starts at index 2.
        viewPager.setCurrentItem(AccountManager.getInstance().getAccountSize() - 1);

//        Set ViewPager Margin
        int microPadding = getResources().getDimensionPixelSize(R.dimen.micro_padding);
        viewPager.setClipToPadding(false);
        // With clipping turned off, side padding of five micro paddings lets parts of the previous
        // and next cards show beside the current one, and a page margin of two micro paddings
        // spaces them apart.
        viewPager.setPadding(microPadding * 5, 0, microPadding * 5, 0);
        viewPager.setPageMargin(microPadding * 2);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
    }
}
