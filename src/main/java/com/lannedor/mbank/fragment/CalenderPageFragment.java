/*
 * Shows one month of a Persian calendar as a grid, offset from the shared current date by a month
 * count read from the arguments. After the view is created, the displayed month is worked out, and
 * the grid cells are built and handed to CalenderGridAdapter. A tapped day is passed to the
 * registered CalenderPageListener only if it has a non-zero time and lies within the shared
 * selectable range.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CalenderGridAdapter;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.CalenderPageListener;
import com.lannedor.mbank.view.PersianCalendarView;
import com.sahandrc.calendar.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class CalenderPageFragment extends AppPageFragment {
    /**
     * Argument key for the month offset from PersianCalendarView.currentDate; a missing key gives
     * 0, which is the current month.
     */
    public static final String MONTH_DIFF_KEY = "month_diff" ;
    private PersianCalendar displayMonthDate;
    private GridView calenderView;
    private CalenderGridAdapter calenderGridAdapter;
    private CalenderPageListener calenderPageListener;
    private int monthDiff ;
    private ArrayList<PersianCalendar> days;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setInnerFragment();
        return inflater.inflate(R.layout.caleneder_page_view, container, false);
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        monthDiff =getArguments().getInt(MONTH_DIFF_KEY , 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInnerFragment();
        calculateDisplayDate() ;
        setData();
    }

    @Override
    protected void registerWidgets() {
        calenderView = (GridView)mainView.findViewById(R.id.calender_grid_view) ;
        calenderGridAdapter = new CalenderGridAdapter(getActivity()) ;
        calenderView.setAdapter(calenderGridAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        calenderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersianCalendar day = calenderGridAdapter.getDay(position) ;
                AppLog.logE("day selected" , day.getPersianShortDate());
                // Cells whose time is zero are rejected, as are days before minimumSelectableDay
                // or after maximumSelectableDay.
                if(calenderPageListener != null && day.getTimeInMillis() != 0 &&
                        day.getTimeInMillis() >= PersianCalendarView.minimumSelectableDay.getTimeInMillis() &&
                        day.getTimeInMillis() <= PersianCalendarView.maximumSelectableDay.getTimeInMillis()){
                    calenderPageListener.onDaySelected(day);
                }
            }
        });
    }

    // Fills up to six weeks of cells, padding with empty days and reversing each week for right-to-left display.
    private void setData(){
        // firstDayIndex is the next day of the month to place, and it advances only when a real
        // date fills a cell.
        int firstDayIndex = 1 ;
        int month = displayMonthDate.getPersianMonth() ;
        int year = displayMonthDate.getPersianYear() ;
        days = new ArrayList<>() ;
        ArrayList<PersianCalendar> currentWeek = new ArrayList<>();
        // Each of the 42 slots, six weeks of seven, gets either the next date or a blank. A date
        // is placed once the slot number reaches its Saturday-first weekday order. For example, if
        // the 1st is a Tuesday (order 4), slots 1 to 3 are blank and slot 4 holds the 1st. Dates
        // whose month or year goes past the displayed one become blanks.
        for(int i = 1 ; i<= 42 ; i++){
            PersianCalendar date = new PersianCalendar() ;
            date.setPersianDate(year , month , firstDayIndex);
            if(getPersianDayOrder(date.get(Calendar.DAY_OF_WEEK)) <= i
                    && date.getPersianMonth() <= month
                    && date.getPersianYear() <= year){
                currentWeek.add(date) ;
                // Each full week is reversed before it is appended, so Saturday ends up at the
                // right end of the row.
                if(currentWeek.size() == 7){
                    Collections.reverse(currentWeek);
                    days.addAll(currentWeek);
                    currentWeek = new ArrayList<>() ;
                }
                firstDayIndex++ ;
            }else{
                currentWeek.add(PersianCalendarView.emptyDay);
            }
        }

        // The unfinished last week can hold trailing blanks. Removing every blank means a week
        // with no dates is dropped entirely.
        Iterator<PersianCalendar> it = currentWeek.iterator() ;
        while (it.hasNext()){
            if(it.next().equals(PersianCalendarView.emptyDay) )
                it.remove();
        }

        // A partial week that still holds dates is padded back to seven cells and then reversed
        // like the other weeks.
        while (!currentWeek.isEmpty() && currentWeek.size() < 7){
            currentWeek.add(PersianCalendarView.emptyDay);
        }
        Collections.reverse(currentWeek);
        days.addAll(currentWeek);
        calenderGridAdapter.setDays(days);
        calenderView.setAdapter(calenderGridAdapter);

    }

    /**
     * Maps Calendar weekday constants to a Saturday-first order from 1 to 7; any other value falls
     * back to 1.
     */
    private int getPersianDayOrder(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SATURDAY:
                return 1;
            case Calendar.SUNDAY:
                return 2;
            case Calendar.MONDAY:
                return 3;
            case Calendar.TUESDAY:
                return 4;
            case Calendar.WEDNESDAY:
                return 5;
            case Calendar.THURSDAY:
                return 6;
            case Calendar.FRIDAY:
                return 7;
            default:
                return 1;
        }
    }

    private void calculateDisplayDate (){
        displayMonthDate = new PersianCalendar();
        // Anchoring on day 10 instead of today's day makes the result depend only on the current
        // year, the current month and monthDiff. For example, a monthDiff of -1 gives the previous
        // month.
        displayMonthDate.setPersianDate(PersianCalendarView.currentDate.getPersianYear(),
                PersianCalendarView.currentDate.getPersianMonth(), 10);
        displayMonthDate.addPersianDate(Calendar.MONTH, monthDiff);
    }

    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return null;
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    public void setCalenderPageListener(CalenderPageListener calenderPageListener){
        this.calenderPageListener = calenderPageListener;
    }

}
