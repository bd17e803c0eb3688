package com.imanoweb.calendarview;

import java.util.Date;

/**
 * Stand-in for the calendar listener of com.imanoweb.calendarview (CustomCalendarView library,
 * not served), by the short name its callers use. CustomCalendarView calls a(date) when a day is
 * tapped and b(firstDayOfMonth) when it shows another month.
 */
public interface a {

    void a(Date date);

    void b(Date date);
}
