/*
 * Calendar callbacks for a chosen day, given as a PersianCalendar, or a newly shown year and
 * month.
 */
package com.lannedor.mbank.interfaces;

import com.sahandrc.calendar.PersianCalendar;

public interface CalenderActionListener {
    void onDaySelected(PersianCalendar day);
    void onMonthChanged(int year, int month);
}
