/*
 * Builds two TaskCalendarViews stacked vertically inside a scroll view. It fills them in onResume
 * rather than at creation, so each return to the page reads the tasks afresh.
 */
package in.zalviza.alarmclock.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The Stats page of the bottom sheet: the calendars of the wake-up tasks and of the before-bed
 * tasks, read again each time the page resumes.
 */
public class StatsFragment extends Fragment {

    TaskCalendarView morningCalendar;
    TaskCalendarView bedtimeCalendar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scrolls inside the sheet, which lets nested scrolling views drag it.
        NestedScrollView scrollView = new NestedScrollView(getActivity());
        LinearLayout calendars = new LinearLayout(getActivity());
        calendars.setOrientation(LinearLayout.VERTICAL);
        morningCalendar = new TaskCalendarView(getActivity());
        bedtimeCalendar = new TaskCalendarView(getActivity());
        // Added in this order, so the morning calendar sits above the bedtime one; no layout XML
        // is used.
        calendars.addView(morningCalendar);
        calendars.addView(bedtimeCalendar);
        scrollView.addView(calendars);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The morning calendar gets true and the bedtime one false; both fields are set in
        // onCreateView, which runs before onResume.
        morningCalendar.setUpView(true);
        bedtimeCalendar.setUpView(false);
    }
}
