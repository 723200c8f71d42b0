/*
 * Shows a month-paged Persian calendar in a ViewPager, with a header for the month name and year
 * and buttons to step between months. The selectable range, today's date, an epoch day and the
 * event days live in public static fields, so every instance and any other code share one set, and
 * each constructor and init call overwrites it. A constructor only sets those defaults. init must
 * be called next to inflate the layout, wire the listeners and attach the pager adapter, and until
 * then the widget fields are null. Selecting a page works out the shown month from today's month
 * and the page offset, updates the header and reports the month to the action listener, while day
 * taps from the adapter pages are passed on as onDaySelected.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CalenderPagerAdapter;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.CalenderPageListener;
import com.lannedor.mbank.interfaces.CalenderViewListener;
import com.lannedor.mbank.util.TimeUtil;
import com.sahandrc.calendar.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;

public class PersianCalendarView extends LinearLayout {
    /**
     * Month shown in the header; after a page change only its year and month matter, since the day
     * is fixed to 10.
     */
    private PersianCalendar displayDate;
    /**
     * Today's date, shared statically; page offsets are counted from its month.
     */
    public static PersianCalendar currentDate;
    public static PersianCalendar maximumSelectableDay = null, minimumSelectableDay = null;
    /**
     * Set by each constructor to time 0 millis, the epoch.
     */
    public static PersianCalendar emptyDay = null;
    public static ArrayList<PersianCalendar> eventDays = new ArrayList<>();
    private Context context;
    private ViewPager calenderViewPager;
    private CalenderPagerAdapter calenderPagerAdapter;
    private CustomTextView monthTextView, yearTextView;
    private ImageButton nextMonth, pervMonth;
    private CalenderPageListener calenderPageListener;
    private CalenderViewListener calenderViewListener;
    private View rootView, controllerView;
    /**
     * Height from the last layout pass, 0 until the first one.
     */
    private int viewHeight = 0;
    private CalenderActionListener calenderActionListener;
    private FragmentManager fragmentManager;

    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each construction resets the shared defaults (minimum 1375/1/1, maximum 1420/1/1, today
        // from TimeUtil and the epoch day), replacing any values another instance or caller set
        // earlier.
        minimumSelectableDay = new PersianCalendar();
        minimumSelectableDay.setPersianDate(1375, 1, 1);
        maximumSelectableDay = new PersianCalendar();
        maximumSelectableDay.setPersianDate(1420, 1, 1);
        currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(TimeUtil.getCurrentDate());
        emptyDay = new PersianCalendar();
        emptyDay.setTimeInMillis(0);
    }

    public PersianCalendarView(Context context) {
        super(context);
        this.context = context;
        minimumSelectableDay = new PersianCalendar();
        minimumSelectableDay.setPersianDate(1375, 1, 1);
        maximumSelectableDay = new PersianCalendar();
        maximumSelectableDay.setPersianDate(1420, 1, 1);
        currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(TimeUtil.getCurrentDate());
        emptyDay = new PersianCalendar();
        emptyDay.setTimeInMillis(0);
    }

    /**
     * Replaces the shared reference without copying, so later changes to the passed object are
     * seen by everything that reads the field.
     */
    public static void setMaximumSelectableDay(PersianCalendar maximumSelectableDay) {
        PersianCalendarView.maximumSelectableDay = maximumSelectableDay;
    }

    public static void setMinimumSelectableDay(PersianCalendar minimumSelectableDay) {
        PersianCalendarView.minimumSelectableDay = minimumSelectableDay;
    }

    public static void setEventDays(ArrayList<PersianCalendar> eventDays) {
        PersianCalendarView.eventDays = eventDays;
    }

    public void init(final FragmentManager fragmentManager, CalenderActionListener calenderActionListener,
                     PersianCalendar minimumSelectableDay, PersianCalendar maximumSelectableDay) {
        // Convenience form: starts with an empty event list and today as held in the shared
        // currentDate, which the full form then writes back unchanged.
        init(fragmentManager, calenderActionListener, new ArrayList<PersianCalendar>(), currentDate.getTimeInMillis(), minimumSelectableDay, maximumSelectableDay);
    }

    public void init(final FragmentManager fragmentManager, CalenderActionListener calenderActionListener,
                     ArrayList<PersianCalendar> eventDays, long currentDate, PersianCalendar minimumSelectableDay,
                     PersianCalendar maximumSelectableDay) {
        this.fragmentManager = fragmentManager;
        this.calenderActionListener = calenderActionListener;
        // The list reference is stored as is, so anything the caller adds or removes later shows
        // up in the shared field.
        PersianCalendarView.eventDays = eventDays;

        // currentDate is updated in place rather than replaced, so every holder of the shared
        // object sees the new time.
        PersianCalendarView.currentDate.setTimeInMillis(currentDate);

        // A null bound resets the shared object in place, so if an earlier call stored a caller's
        // object in the field, that object itself is changed. Non-null bounds are stored by
        // reference.
        if (minimumSelectableDay != null)
            PersianCalendarView.minimumSelectableDay = minimumSelectableDay;
        else
            PersianCalendarView.minimumSelectableDay.setPersianDate(1375, 1, 1);

        // A null maximum becomes 1420/12/29, a later date than the 1420/1/1 the constructors set.
        if (maximumSelectableDay != null)
            PersianCalendarView.maximumSelectableDay = maximumSelectableDay;
        else
            PersianCalendarView.maximumSelectableDay.setPersianDate(1420, 12, 29);

        // displayDate starts at today, so getDateTitle reports the current month until a page is
        // selected.
        displayDate = new PersianCalendar();
        displayDate.setTimeInMillis(TimeUtil.getCurrentDate());
        inflate(context, R.layout.calender_view, this);
        rootView = findViewById(R.id.calender_root_view);
        controllerView = findViewById(R.id.calender_controller_layout);
        calenderViewPager = (ViewPager) findViewById(R.id.calender_view_pager);
        monthTextView = (CustomTextView) findViewById(R.id.month_text_view);
        yearTextView = (CustomTextView) findViewById(R.id.year_text_view);
        nextMonth = (ImageButton) findViewById(R.id.calender_next_month);
        pervMonth = (ImageButton) findViewById(R.id.calender_perv_month);
        // setListener runs before setData because setData hands calenderPageListener to the
        // adapter; in the other order the adapter would receive null and day taps would not reach
        // the action listener. Both need the widgets found above.
        setListener();
        setData();
    }

    public void onResume() {
        // Setting the adapter again resets the pager's position, so the index is saved first and
        // restored without animation to keep the same month on screen.
        int currentItem = calenderViewPager.getCurrentItem();
        calenderViewPager.setAdapter(calenderPagerAdapter);
        calenderViewPager.setCurrentItem(currentItem, false);
        // onResume keeps one off-screen page on each side, whereas setData keeps two.
        calenderViewPager.setOffscreenPageLimit(1);
    }

    private void setData() {
        calenderPagerAdapter = new CalenderPagerAdapter(context, fragmentManager, calenderPageListener);
        calenderViewPager.setAdapter(calenderPagerAdapter);
        calenderViewPager.setOffscreenPageLimit(2);
        // Starts on the adapter's current-month position, the reference from which onPageSelected
        // counts month offsets.
        calenderViewPager.setCurrentItem(calenderPagerAdapter.getCurrentPosition());
    }

    private void setListener() {
        calenderPageListener = new CalenderPageListener() {
            @Override
            public void onDaySelected(PersianCalendar persianCalendar) {
                if (calenderActionListener != null)
                    calenderActionListener.onDaySelected(persianCalendar);
            }
        };

        calenderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The month is rebuilt from today each time rather than stepped from the previous
                // page, so a jump of several pages lands correctly. Day 10 exists in every Persian
                // month, so adding months never lands on a day the target month lacks.
                displayDate.setPersianDate(currentDate.getPersianYear(), currentDate.getPersianMonth(), 10);
                // Pages run backwards in time, with a higher index being an earlier month. If the
                // current position is 500 and page 498 is selected, 500 - 498 = 2 months are
                // added; page 503 subtracts 3.
                displayDate.addPersianDate(Calendar.MONTH, (calenderPagerAdapter.getCurrentPosition() - position));
                monthTextView.setText(displayDate.getPersianMonthName());
                yearTextView.setText(displayDate.getPersianYear() + "");
                if (calenderActionListener != null) {
                    calenderActionListener.onMonthChanged(displayDate.getPersianYear(), displayDate.getPersianMonth());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextMonth();
            }
        });

        pervMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousMonth();
            }
        });
    }

    @Override
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void goToNextMonth() {
        // A lower index is a later month, so the next month is one page down; at index 0 the pager
        // stays on its first page.
        calenderViewPager.setCurrentItem(calenderViewPager.getCurrentItem() - 1);
    }

    public void goToPreviousMonth() {
        calenderViewPager.setCurrentItem(calenderViewPager.getCurrentItem() + 1);
    }

    /**
     * The height, b - t, is reported as the new height alongside the previous value before being
     * stored. On the first layout the old value is 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (calenderViewListener != null) {
            calenderViewListener.onHeightChange(viewHeight, b - t);
        }
        viewHeight = b - t;
    }

    public void setControllerVisible(boolean isVisible) {
        // GONE removes the header row from the layout, so the view's height can change, and the
        // next layout pass reports it through onHeightChange.
        controllerView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public String getDateTitle() {
        // Built from displayDate, so it reflects the last selected page, or today's month before
        // any page change.
        return displayDate.getPersianMonthName() + " " + displayDate.getPersianYear();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setCalenderViewListener(CalenderViewListener calenderViewListener) {
        this.calenderViewListener = calenderViewListener;
    }
}
