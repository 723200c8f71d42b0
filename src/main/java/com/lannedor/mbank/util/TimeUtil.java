package com.lannedor.mbank.util;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TimeShowType;
import com.sahandrc.calendar.PersianCalendar;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times are epoch milliseconds; days and months are Persian (Jalali) through PersianCalendar, in
 * the calendar's time zone (the device's unless iranTimeZone is set on it).
 */
public class TimeUtil {
    public static TimeZone iranTimeZone = TimeZone.getTimeZone("Asia/Tehran");

    public static long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * Calendar days, so a daylight-saving change keeps the time of day. days may be negative.
     */
    public static long addDay(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns a new calendar; the one passed in is not changed.
     */
    public static PersianCalendar addDay(PersianCalendar day, int days) {
        PersianCalendar result = (PersianCalendar) day.clone();
        result.add(Calendar.DATE, days);
        return result;
    }

    /**
     * SHORT_DATE "1403/01/05", LONG_DATE "یکشنبه 5 فروردین 1403", TIME_ONLY "14:30", and the two
     * DATE_TIME forms join the date and the time with " - ".
     */
    public static String getFormattedTime(long millis, TimeShowType timeShowType) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(millis);
        String time = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        String longDate = calendar.getPersianWeekDayName() + " " + calendar.getPersianDay() + " "
                + calendar.getPersianMonthName() + " " + calendar.getPersianYear();
        switch (timeShowType) {
            case SHORT_DATE:
                return calendar.getPersianShortDate();
            case LONG_DATE:
                return longDate;
            case SHORT_DATE_TIME:
                return calendar.getPersianShortDate() + " - " + time;
            case LONG_DATE_TIME:
                return longDate + " - " + time;
            default:
                return time;
        }
    }

    /**
     * Midnight of day 1 of a Persian month (1..12). Months outside 1..12 carry into the year, so
     * (1402, 13) is 1403/1/1 and (1403, 0) is 1402/12/1.
     */
    public static PersianCalendar getFirstDayOfMonth(int pYear, int pMonth) {
        int months = pYear * 12 + pMonth - 1;
        int year = months >= 0 ? months / 12 : (months - 11) / 12;
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(year, months - year * 12 + 1, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 31 days for months 1-6, 30 for 7-11, and 29 or 30 (leap year) for Esfand.
     */
    public static int getPersiaMonthLength(PersianCalendar day) {
        int month = day.getPersianMonth();
        return month <= 6 ? 31 : month <= 11 ? 30 : day.isPersianLeapYear() ? 30 : 29;
    }

    public static boolean isDaysAreEqual(PersianCalendar first, PersianCalendar second) {
        return first != null && second != null
                && first.getPersianYear() == second.getPersianYear()
                && first.getPersianMonth() == second.getPersianMonth()
                && first.getPersianDay() == second.getPersianDay();
    }

    /**
     * The execute time of the earliest stored event on that day, or null when the day has none.
     */
    public static PersianCalendar isEventDayExist(PersianCalendar day) {
        PersianCalendar found = null;
        for (Event event : AppDataSource.getInstance().getAllEvents()) {
            PersianCalendar executeDay = event.getExecuteDay();
            if (isDaysAreEqual(executeDay, day) && (found == null || executeDay.getTimeInMillis() < found.getTimeInMillis()))
                found = executeDay;
        }
        return found;
    }

    /**
     * The index-th occurrence (0 is start) of a repeat every periodCount units of the Calendar
     * field period: MONTH (2) in Persian months, WEEK_OF_MONTH (4) in weeks, DATE (5) in days.
     * A monthly day past the end of a shorter month is cut to its last day.
     */
    public static PersianCalendar getEventDay(PersianCalendar start, int period, int periodCount, int index) {
        PersianCalendar day = (PersianCalendar) start.clone();
        day.addPersianDate(period, periodCount * index);
        return day;
    }
}
