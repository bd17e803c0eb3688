package com.imanoweb.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for com.imanoweb.calendarview.CustomCalendarView (CustomCalendarView library, not
 * served): a month grid. refreshCalendar(calendar) shows the month of that calendar as a title, a
 * row of weekday names and one row of seven DayView cells per week, starting on the first day of
 * the week set, and runs each decorator on each cell. Days of the neighbouring months fill the
 * first and last week; setShowOverflowDate(false) leaves them blank.
 */
public class CustomCalendarView extends LinearLayout {

    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private List<DayDecorator> decorators;
    private CalendarListener calendarListener;
    private Date shownMonth;

    public CustomCalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Draws the month of the given calendar.
     */
    public void refreshCalendar(Calendar calendar) {
        removeAllViews();
        Calendar day = Calendar.getInstance(Locale.getDefault());
        day.setTime(calendar.getTime());
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date firstOfMonth = day.getTime();
        int month = day.get(Calendar.MONTH);

        // Only a plain month title, unlike the library's header, whose previous and next arrows
        // change the month; in this stub the month changes only through refreshCalendar.
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(firstOfMonth));
        addView(title);

        // Back to the first day of the week that holds the first of the month.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);

        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        LinearLayout weekdays = newRow();
        Calendar weekday = (Calendar) day.clone();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(weekdayFormat.format(weekday.getTime()));
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            weekday.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Whole weeks until the month is over.
        do {
            LinearLayout week = newRow();
            for (int i = 0; i < 7; i++) {
                final DayView cell = new DayView(getContext(), day.getTime());
                if (day.get(Calendar.MONTH) != month && !showOverflowDate) {
                    cell.setVisibility(View.INVISIBLE);
                }
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (calendarListener != null) {
                            calendarListener.onDateSelected(cell.getDate());
                        }
                    }
                });
                if (decorators != null) {
                    for (DayDecorator decorator : decorators) {
                        decorator.decorate(cell);
                    }
                }
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(Calendar.MONTH) == month);

        if (calendarListener != null && !firstOfMonth.equals(shownMonth)) {
            calendarListener.onMonthChanged(firstOfMonth);
        }
        shownMonth = firstOfMonth;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }
}
