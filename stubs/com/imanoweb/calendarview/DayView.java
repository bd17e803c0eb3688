package com.imanoweb.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for com.imanoweb.calendarview.DayView (CustomCalendarView library, not served): one day
 * cell of a CustomCalendarView, showing the day of the month and knowing its date.
 */
public class DayView extends TextView {

    private final Date date;

    public DayView(Context context, Date date) {
        super(context);
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        setGravity(Gravity.CENTER);
    }

    public Date getDate() {
        return date;
    }
}
