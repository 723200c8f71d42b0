/*
 * Shows up to five random tips as ViewPager pages, each one hosted in a TipOfDayFragment, unless
 * the tip-of-day setting hides the whole view. The constructor only inflates the layout; widgets,
 * listeners and pages are set up in init, which the host must call with a FragmentManager.
 * setListener must run before setTipOfDayViewPager so that every fragment receives the tap
 * listener. currentItem is shared: the page-change listener keeps it in step with swipes, and a
 * tap on a tip moves back one page, wrapping from the first page to index 4.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.fragment.TipOfDayFragment;
import com.lannedor.mbank.interfaces.TipListener;

import java.util.ArrayList;

public class TipOfDayView extends LinearLayout {
    private Context context;
    private ViewPager tipOfDayViewPager;
    private CardManagementViewPagerAdapter tipOfDayViewPagerAdapter;
    private TipListener tipListener;
    /**
     * Index of the shown page; set to 4 once the pages are loaded.
     */
    private int currentItem;

    public TipOfDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.tip_of_day_view, this);
    }

    public void init(FragmentManager supportFragmentManager) {
        registerWidget();
        setListener();
        setTipOfDayViewPager(supportFragmentManager);
    }

    private void registerWidget() {
        // Drops any pager found by an earlier init call before looking it up again.
        if (tipOfDayViewPager != null)
            tipOfDayViewPager = null;
        tipOfDayViewPager = (ViewPager) findViewById(R.id.tip_of_day_view_pager);
    }

    private void setListener() {
        tipListener = new TipListener() {
            @Override
            public void onTipClick() {
                // For example, from page 2 a tap goes to page 1, and from page 0 it wraps to page
                // 4. The wrap target is the fixed index 4, which matches the five tips requested
                // below.
                currentItem = (currentItem > 0) ? currentItem - 1 : 4;
                tipOfDayViewPager.setCurrentItem(currentItem, true);
            }
        };

        tipOfDayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentItem equal to the selected page, whether a swipe or setCurrentItem
                // selected it.
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setTipOfDayViewPager(FragmentManager supportFragmentManager) {
        if (!SettingManager.getInstance().isTipOfDayVisible()) {
            // When hidden, no adapter or pages are created and the pager stays empty.
            setVisibility(GONE);
        } else {
            ArrayList<Tip> randomTip = AppDataSource.getInstance().getRandomTips(5);
            tipOfDayViewPagerAdapter = new CardManagementViewPagerAdapter(supportFragmentManager);
            for (int i = 0; i < randomTip.size(); i++) {
                TipOfDayFragment tipOfDayFragment = new TipOfDayFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its tip text under the "tip_of_day" argument key.
                bundle.putString("tip_of_day", randomTip.get(i).getTipText());
                tipOfDayFragment.setArguments(bundle);
                tipOfDayFragment.setTipListener(tipListener);
                tipOfDayViewPagerAdapter.addFragment(tipOfDayFragment);
            }
            // Opens on index 4, the last of five pages; ViewPager clamps the index when fewer tips
            // come back.
            currentItem = 4;
            tipOfDayViewPager.setAdapter(tipOfDayViewPagerAdapter);
            tipOfDayViewPager.setCurrentItem(currentItem);
        }
    }

}
