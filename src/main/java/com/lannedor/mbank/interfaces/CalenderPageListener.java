/*
 * Single callback that delivers the day picked on a calendar page as a PersianCalendar.
 */
package com.lannedor.mbank.interfaces;

import com.sahandrc.calendar.PersianCalendar;

public interface CalenderPageListener {
    void onDaySelected(PersianCalendar day);
}
