package com.lannedor.mbank.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lannedor.mbank.fragment.CalenderPageFragment;
import com.lannedor.mbank.interfaces.CalenderPageListener;
import com.lannedor.mbank.view.PersianCalendarView;
import com.sahandrc.calendar.PersianCalendar;

/**
 * One CalenderPageFragment per month, from the maximum selectable month at page 0 back to the
 * minimum one at the last page, so a lower index is a later month. The range always holds the
 * month of PersianCalendarView.currentDate, whose page is getCurrentPosition().
 */
public class CalenderPagerAdapter extends FragmentStatePagerAdapter {

    private final CalenderPageListener calenderPageListener;
    private final int count;
    private final int currentPosition;

    public CalenderPagerAdapter(Context context, FragmentManager fragmentManager, CalenderPageListener calenderPageListener) {
        super(fragmentManager);
        this.calenderPageListener = calenderPageListener;
        int current = monthIndex(PersianCalendarView.currentDate);
        int first = Math.min(monthIndex(PersianCalendarView.minimumSelectableDay), current);
        int last = Math.max(monthIndex(PersianCalendarView.maximumSelectableDay), current);
        count = last - first + 1;
        currentPosition = last - current;
    }

    private static int monthIndex(PersianCalendar day) {
        return day.getPersianYear() * 12 + day.getPersianMonth() - 1;
    }

    /**
     * The page shows the month getCurrentPosition() - position months after the current one.
     */
    @Override
    public Fragment getItem(int position) {
        CalenderPageFragment fragment = new CalenderPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CalenderPageFragment.MONTH_DIFF_KEY, currentPosition - position);
        fragment.setArguments(bundle);
        fragment.setCalenderPageListener(calenderPageListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
