package com.imanoweb.calendarview;

import java.util.Date;

/**
 * Stand-in for the calendar listener of com.imanoweb.calendarview (CustomCalendarView library,
 * not served). CustomCalendarView calls onDateSelected(date) when a day is tapped and
 * onMonthChanged(firstDayOfMonth) when it shows another month.
 */
public interface CalendarListener {

    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
