package com.imanoweb.calendarview;

/**
 * Stand-in for the day decorator of com.imanoweb.calendarview (CustomCalendarView library, not
 * served), by the short name its callers use. CustomCalendarView runs a(cell) on each day cell
 * each time it draws a month.
 */
public interface b {

    void a(DayView dayView);
}
