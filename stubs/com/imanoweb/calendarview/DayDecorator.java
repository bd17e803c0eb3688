package com.imanoweb.calendarview;

/**
 * Stand-in for the day decorator of com.imanoweb.calendarview (CustomCalendarView library, not
 * served). CustomCalendarView runs decorate(cell) on each day cell each time it draws a month.
 */
public interface DayDecorator {

    void decorate(DayView dayView);
}
