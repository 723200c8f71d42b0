// Stand-in for the unserved library com.sahandrc.calendar (PersianCalendar), written from the app's calls.
package com.sahandrc.calendar;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also reads and sets the Jalali (Persian) date of its time, in its own time zone.
 * Persian months are numbered 1..12. Leap years follow the 33-year cycle (years 1, 5, 9, 13, 17, 22, 26, 30
 * of each cycle), which matches the official calendar for the years this app shows.
 */
public class PersianCalendar extends GregorianCalendar {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Indexed by Calendar.DAY_OF_WEEK (1 = Sunday). */
    private static final String[] WEEKDAY_NAMES = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه",
            "جمعه", "شنبه"};
    private static final long DAY_MS = 86400000L;
    /** Epoch day (days since 1970-01-01) of 1/1/1 in this arithmetic; anchored on 1403/1/1 = 2024-03-20. */
    private static final long JALALI_EPOCH = -492268L;

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toJalali(localEpochDay())[0];
    }

    public int getPersianMonth() {
        return toJalali(localEpochDay())[1];
    }

    public int getPersianDay() {
        return toJalali(localEpochDay())[2];
    }

    public boolean isPersianLeapYear() {
        return isLeap(getPersianYear());
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth() - 1];
    }

    public String getPersianWeekDayName() {
        return WEEKDAY_NAMES[get(DAY_OF_WEEK)];
    }

    /** "yyyy/MM/dd", e.g. 1403/01/05. */
    public String getPersianShortDate() {
        int[] j = toJalali(localEpochDay());
        return j[0] + "/" + pad(j[1]) + "/" + pad(j[2]);
    }

    /** Sets the Jalali date (month 1..12) keeping the time of day; a day past the month's end rolls forward. */
    public void setPersianDate(int year, int month, int day) {
        add(DATE, (int) (toEpochDay(year, month, day) - localEpochDay()));
    }

    /** MONTH and YEAR move by Jalali months/years (the day is kept, or cut to the new month's length); other fields as {@link #add}. */
    public void addPersianDate(int field, int amount) {
        if (field != MONTH && field != YEAR) {
            add(field, amount);
            return;
        }
        int[] j = toJalali(localEpochDay());
        int months = j[0] * 12 + j[1] - 1 + (field == MONTH ? amount : amount * 12);
        int year = (int) floorDiv(months, 12);
        int month = months - year * 12 + 1;
        setPersianDate(year, month, Math.min(j[2], monthLength(year, month)));
    }

    private long localEpochDay() {
        return floorDiv(getTimeInMillis() + get(ZONE_OFFSET) + get(DST_OFFSET), DAY_MS);
    }

    private static long floorDiv(long a, long b) {
        return a >= 0 ? a / b : (a - b + 1) / b;
    }

    private static String pad(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static boolean isLeap(int year) {
        return ((25L * year + 11) % 33 + 33) % 33 < 8;
    }

    private static int monthLength(int year, int month) {
        return month <= 6 ? 31 : month <= 11 ? 30 : isLeap(year) ? 30 : 29;
    }

    /** Days in the Jalali years 1..year-1. */
    private static long daysBefore(long year) {
        long n = year - 1;
        return 365 * n + floorDiv(8 * n + 29, 33);
    }

    private static long toEpochDay(int year, int month, int day) {
        int dayOfYear = month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        return JALALI_EPOCH + daysBefore(year) + dayOfYear + day - 1;
    }

    /** {year, month 1..12, day} of an epoch day. */
    private static int[] toJalali(long epochDay) {
        long n = epochDay - JALALI_EPOCH;
        long year = floorDiv(n * 33, 12053) + 1;
        while (daysBefore(year + 1) <= n) year++;
        while (daysBefore(year) > n) year--;
        int dayOfYear = (int) (n - daysBefore(year));
        int month = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
        int day = dayOfYear - (month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30) + 1;
        return new int[]{(int) year, month, day};
    }
}
