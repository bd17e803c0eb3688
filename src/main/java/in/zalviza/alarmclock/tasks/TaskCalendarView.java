/*
 * Shows a month calendar whose day cells are colored by a stored task status, plus animated
 * current and longest streak counters for either the wake-up or the before-bed task list.
 * setUpView reads the statuses through TaskDbHandler, fills dayStatusMap from the yyyyMMdd date
 * strings and hands the same list to setUpStreaks. setUpStreaks parses and sorts the dates on the
 * disk IO executor and posts the two counts back through showStreaks on the main thread.
 * setupCalendar then redraws the calendar with a DayColorDecorator that looks each cell up in
 * dayStatusMap, so the map must be filled before that redraw.
 */
package in.zalviza.alarmclock.tasks;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daasuu.cat.CountAnimationTextView;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayView;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.DayDecorator;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.database.TaskStatus;
import in.zalviza.alarmclock.executor.AppExecutors;
import in.zalviza.alarmclock.executor.priority.Priority;
import in.zalviza.alarmclock.executor.PriorityRunnable;
import in.zalviza.alarmclock.utils.AlarmUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskCalendarView extends FrameLayout {

    CustomCalendarView calendarView;
    CountAnimationTextView currentStreakView;
    CountAnimationTextView longestStreakView;
    /**
     * Spacer that initView's layout listener sizes to the calendar's width and to its height less
     * 54dp.
     */
    View dummyTopView;
    CardView calendarCard;
    LinearLayout counterContainer;
    TextView statusTitle;

    /**
     * Keys use dateFormat's yyyyMMdd pattern. The decorator finds a cell by formatting the cell's
     * date with that same formatter, so a stored date in any other shape never matches a cell.
     * SimpleDateFormat is not thread-safe, so the IO thread parses with a copy made on the main
     * thread.
     */
    Map<String, Integer> dayStatusMap = new HashMap<>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public TaskCalendarView(Context context) {
        super(context);
        initView();
    }

    public TaskCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TaskCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout into this FrameLayout itself and binds the child views. It then draws
     * the calendar once with an empty status map, so every cell starts with the default color.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_task_calendar, this);
        calendarView = view.findViewById(R.id.customCalendarView);
        currentStreakView = view.findViewById(R.id.tvCurrentStreak);
        longestStreakView = view.findViewById(R.id.tvLongestStreak);
        dummyTopView = view.findViewById(R.id.vwDummyCalendarTop);
        calendarCard = view.findViewById(R.id.cwCalendar);
        counterContainer = view.findViewById(R.id.llCounterContainer);
        statusTitle = view.findViewById(R.id.tvStatusTitle);
        setupCalendar(calendarView);

        calendarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout pass;
                // left in place it would also run on the layout that its own setLayoutParams
                // triggers, and on every later one.
                calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int calHeight = calendarView.getMeasuredHeight();
                int calWidth = calendarView.getMeasuredWidth();

                ViewGroup.LayoutParams dummyLayoutParams  = dummyTopView.getLayoutParams();
                // For example, a calendar measured at 700px on a density-2 screen gives the spacer
                // 700 - 108 = 592px.
                dummyLayoutParams.height = calHeight - AlarmUtils.dpToPx(54, getResources());
                dummyLayoutParams.width = calWidth;
                dummyTopView.setLayoutParams(dummyLayoutParams);
            }
        });

    }

    /**
     * Month currently shown: setupCalendar resets it to today, and onMonthChanged moves it as the
     * user pages.
     */
    Calendar calendar;

    /**
     * When the list has entries, the map is cleared and refilled. With a null or empty list the
     * map is left as it is and both counters are animated to zero.
     */
    public void setUpView(boolean isMorning) {
        List<TaskStatus> taskStatuses = TaskDbHandler.getAllTasks(isMorning);

        if (taskStatuses != null && taskStatuses.size() > 0) {
            setUpStreaks(taskStatuses);
            dayStatusMap.clear();
            for (TaskStatus taskStatus : taskStatuses) {
                String date = taskStatus.getDate();
                if (!TextUtils.isEmpty(date)) {
                    // When two statuses share a date, the later one in the list wins; entries with
                    // a null or empty date get no cell color.
                    dayStatusMap.put(date, taskStatus.getTaskStatus());
                }
            }
        } else {
            showStreaks(0, 0);
        }
        // Redrawing here, after the map is filled, is what colors the cells; the streak work
        // started above finishes later on another thread and touches only the counters.
        calendarView.setClickable(false);
        setupCalendar(calendarView);
        statusTitle.setText(isMorning ? "Wake Up Tasks" : "Before Bed Tasks");
    }

    private void setUpStreaks(final List<TaskStatus> taskStatuses) {
        // Cloned on the main thread so the background task parses with its own formatter while the
        // decorator keeps using dateFormat.
        final SimpleDateFormat format = (SimpleDateFormat) dateFormat.clone();
        // Runs the parse, sort and count off the main thread, at HIGH priority on the app's disk
        // IO executor; the list is read there but not changed.
        AppExecutors.getInstance().getDiskIO().execute(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                List<DayEntry> dayEntries = new ArrayList<>();
                for (TaskStatus taskStatus : taskStatuses) {
                    String date = taskStatus.getDate();
                    try {
                        Date dateTime = format.parse(date);
                        DayEntry dayEntry = new DayEntry(taskStatus.getTaskStatus(), dateTime.getTime());
                        dayEntries.add(dayEntry);
                    } catch (ParseException e) {
                        // A date that fails to parse, such as an empty string, is logged and left
                        // out of the streak count only.
                        e.printStackTrace();
                    }
                }
                if (dayEntries != null && dayEntries.size() > 0) {
                    // Sorting oldest first lets the loop walk the days in order and compare each
                    // day with the one before it.
                    Collections.sort(dayEntries, new DayEntry.DayEntryComparator());
                    int longestStreak = 0;
                    int currentStreak = 0;
                    long prevDate = -1;
                    // A gap longer than a day resets the current streak. Then done adds one,
                    // while disabled and missed reset it. For done, done, missed, done on
                    // consecutive days, current ends at 1 and longest at 2.
                    for (DayEntry dayEntry : dayEntries) {
                        if(isStreakBroken(dayEntry, prevDate)) {
                            currentStreak = 0;
                        }
                            // A status other than 1, 2 or 3 falls through the switch and leaves
                            // the current streak as it is.
                            switch (dayEntry.getStatus()) {
                                case 1: // disabled
                                case 3: // missed
                                    currentStreak = 0;
                                    break;
                                case 2: // done
                                    currentStreak += 1;
                                    if (currentStreak > longestStreak) {
                                        longestStreak = currentStreak;
                                    }
                                    break;
                            }
                        // prevDate is updated for every entry, whatever its status, so a missed or
                        // disabled day still counts as present when the next gap is measured.
                        prevDate = dayEntry.getTimeMillis();
                    }
                    // currentStreak here is the run ending at the latest stored day, not at today.
                    showStreaks(currentStreak, longestStreak);
                } else {
                    showStreaks(0, 0);
                }
            }
        });
    }

    /**
     * The first entry never breaks a streak because prevDate starts at -1. A break needs a gap of
     * more than one day; the gap is rounded to whole days, as a clock change makes a day 23 or 25
     * hours long.
     */
    private boolean isStreakBroken(DayEntry dayEntry, long prevDate) {
        // For example, entries at midnight on the 1st and the 3rd differ by 2 days and break the
        // streak, while a 23-hour gap across a clock change rounds to 1 and does not.
        return dayEntry != null && prevDate > 0 && Math.round((dayEntry.getTimeMillis() - prevDate) / (24*60*60*1000d)) > 1;
    }

    /**
     * Hops to the main thread because setUpStreaks calls this from the disk IO thread, and views
     * may only be changed on the main thread.
     */
    private void showStreaks(final int currentStreak, final int longestStreak) {
        AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both counters get a 500 ms animation; the first argument, 99 + currentStreak, is
                // the same for both, and the second is the value each counter ends on.
                currentStreakView.setAnimationDuration(500).countAnimation(99 + currentStreak, currentStreak);
                longestStreakView.setAnimationDuration(500).countAnimation(99 + currentStreak, longestStreak);
            }
        });
    }

    /**
     * Each call builds a new decorator list and refreshes the calendar at today's month, so after
     * setUpView the view returns to the current month with the new colors.
     */
    public void setupCalendar(CustomCalendarView customCalendarView) {

        calendar = Calendar.getInstance(Locale.getDefault());
        customCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        customCalendarView.setShowOverflowDate(false);

        java.util.List<DayDecorator> decorators = new ArrayList<>();
        decorators.add(new DayColorDecorator());
        customCalendarView.setDecorators(decorators);
        // refreshCalendar draws the month held in calendar; the listener below keeps that field in
        // step with the month the user pages to.
        customCalendarView.refreshCalendar(calendar);

        CalendarListener dateListener = new CalendarListener() {
            @Override
            public void onMonthChanged(java.util.Date date) {
                calendar.setTime(date);
            }

            // Day taps are ignored, and setUpView also marks the calendar as not clickable.
            @Override
            public void onDateSelected(java.util.Date date) {

            }
        };

        customCalendarView.setCalendarListener(dateListener);
    }

    /**
     * One parsed task day: its status code and the start of that day in epoch milliseconds, parsed
     * by the cloned formatter in the default time zone.
     */
    private static class DayEntry {

        private int status;
        private long timeMillis;

        public DayEntry(int status, long timeMillis) {
            this.status = status;
            this.timeMillis = timeMillis;
        }

        public int getStatus() {
            return status;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public static class DayEntryComparator implements Comparator {

            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((DayEntry) o1, (DayEntry) o2);
            }

            public int compareEntries(DayEntry dayEntry1, DayEntry dayEntry2) {
                // Orders entries by ascending time, which the streak loop relies on.
                return dayEntry1.getTimeMillis() > dayEntry2.getTimeMillis() ? 1 : -1;
            }
        }
    }

    /**
     * Colors one cell with the default background, or with the disabled, done or missed color for
     * status 1, 2 or 3 found under the cell's yyyyMMdd date. A date missing from the map, or one
     * with another status, keeps the default.
     */
    private class DayColorDecorator implements DayDecorator {

        @Override
        public void decorate(DayView cell) {
            int color = getResources().getColor(R.color.calendar_default_back_color);

            String dateString = dateFormat.format(cell.getDate());
            Log.i("DateFormatCalendar", dateString);

            if (dayStatusMap.containsKey(dateString)) {
                switch (dayStatusMap.get(dateString)) {
                    case 1:
                        color = getResources().getColor(R.color.calendar_disabled_item_back_color);
                        break;
                    case 2:
                        color = getResources().getColor(R.color.calendar_done_item_back_color);
                        break;
                    case 3:
                        color = getResources().getColor(R.color.calendar_missed_item_back_color);
                        break;
                }
            }

            cell.setBackgroundColor(color);

        }
    }
}
