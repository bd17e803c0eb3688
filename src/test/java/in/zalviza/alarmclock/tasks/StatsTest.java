/*
 * Checks the two task calendars of the Statistics page: each day's cell colour and the current and
 * longest streaks. Tasks go in through TaskDbHandler.addTask for today or straight through the DAO
 * with a yyyyMMdd date for other days. Each calendar counts its streaks on the disk IO pool, so a
 * test reads the pool's completed-task count before the calendars are set up, waits until two more
 * tasks have finished, then idles the main looper so the results and count animation land. A count
 * that never finishes shows up as a wrong streak text rather than a hang.
 */
package in.zalviza.alarmclock.tasks;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.imanoweb.calendarview.DayView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.database.TaskStatus;
import in.zalviza.alarmclock.executor.AppExecutors;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The Statistics page of the bottom sheet over tasks recorded as the app records them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Test
    public void recordedTasksColourTheirDaysAndGiveTheStreaks() throws Exception {
        // Status 2 is stored for a done task and 3 for a missed one, as the cell colours below
        // show.
        TaskDbHandler.addTask(RuntimeEnvironment.getApplication(), "Meditate", true, 2);
        TaskDbHandler.addTask(RuntimeEnvironment.getApplication(), "Read", false, 3);
        Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_USER_DATA",
                "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\",\"hour\":7,\"minute\":0}");
        Host.bindTimerService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the activity's startup work before the counter is read, so pool tasks finishing
        // during startup are not taken for the streak counts.
        ShadowLooper.idleMainLooper();

        // Snapshot before the tab tap; the two calendars set up on that tab each add one completed
        // task.
        long counted = AppExecutors.getInstance().getDiskIO().getCompletedTaskCount();
        TabLayout tabs = activity.findViewById(R.id.tbAlarmTabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        awaitStreaks(counted);

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment of page 3 inside the sheet's fragment.
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.flFragment)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpFragments + ":3").getView();
        // The page's root holds a group whose first two children are the wake-up and the
        // before-bed calendar.
        TaskCalendarView morning = (TaskCalendarView) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0);
        TaskCalendarView bedtime = (TaskCalendarView) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, morning.getVisibility());
        assertEquals("Wake Up Tasks", morning.statusTitle.getText().toString());
        assertEquals("Before Bed Tasks", bedtime.statusTitle.getText().toString());
        // Today's cell: the done wake-up task gives the done colour, the missed before-bed task
        // the missed colour.
        assertEquals(color(R.color.calendar_done_item_back_color), cellColor(morning, 0));
        assertEquals(color(R.color.calendar_missed_item_back_color), cellColor(bedtime, 0));
        // One done day gives streaks of 1; a lone missed day gives 0 for both.
        assertEquals("1", morning.currentStreakView.getText().toString());
        assertEquals("1", morning.longestStreakView.getText().toString());
        assertEquals("0", bedtime.currentStreakView.getText().toString());
        assertEquals("0", bedtime.longestStreakView.getText().toString());
    }

    /**
     * Earlier days are stored as TaskDbHandler stores today's (yyyyMMdd), out of order; today's
     * through TaskDbHandler.addTask. Wake-up: done, done, missed, done on consecutive days.
     * Before bed: done, done, a day with nothing, done, done.
     */
    @Test
    public void streaksBreakOnAMissedDayAndAcrossAGap() throws Exception {
        // Wake-up: 3 days ago done, 2 done, 1 missed, today done; the insert order is mixed so the
        // result must not depend on it.
        recordDaysAgo(true, 1, 3);
        recordDaysAgo(true, 3, 2);
        recordDaysAgo(true, 2, 2);
        TaskDbHandler.addTask(RuntimeEnvironment.getApplication(), "Meditate", true, 2);
        // Before bed: 4 and 3 days ago done, nothing 2 days ago, 1 day ago and today done.
        recordDaysAgo(false, 1, 2);
        recordDaysAgo(false, 4, 2);
        recordDaysAgo(false, 3, 2);
        TaskDbHandler.addTask(RuntimeEnvironment.getApplication(), "Read", false, 2);

        TaskCalendarView[] calendars = showStreaks();
        TaskCalendarView morning = calendars[0];
        TaskCalendarView bedtime = calendars[1];

        // The missed day ends a run, leaving today alone as the current streak of 1, while the two
        // days before it make the longest, 2.
        assertEquals("1", morning.currentStreakView.getText().toString());
        assertEquals("2", morning.longestStreakView.getText().toString());
        // The empty day splits the record into two runs of 2, and the later one is current.
        assertEquals("2", bedtime.currentStreakView.getText().toString());
        assertEquals("2", bedtime.longestStreakView.getText().toString());
    }

    /**
     * Done on 29 and 30 October 2023 in Berlin, where the clocks went back in between, so the two
     * midnights are 25 hours apart.
     */
    @Test
    public void consecutiveDaysAcrossTheAutumnClockChangeKeepTheStreak() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global, so it is restored in finally whatever the assertions do.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Each day gets a done wake-up row and a done before-bed row.
            for (String date : new String[]{"20231029", "20231030"}) {
                for (boolean isMorning : new boolean[]{true, false}) {
                    TaskStatus taskStatus = new TaskStatus();
                    taskStatus.setDate(date);
                    taskStatus.setIsMorning(isMorning);
                    taskStatus.setTaskStatus(2);
                    QuickAlarmApp.getDaoSession().getTaskStatusDao().insert(taskStatus);
                }
            }
            TaskCalendarView[] calendars = showStreaks();

            // Two calendar days in a row count as a streak of 2 although their midnights are 25
            // hours apart, and the before-bed current streak is 2 although neither day is today.
            assertEquals("2", calendars[0].longestStreakView.getText().toString());
            assertEquals("2", calendars[1].currentStreakView.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void recordDaysAgo(boolean isMorning, int daysAgo, int status) {
        // Calendar.add on DAY_OF_MONTH rolls across month and year ends, and the date is formatted
        // in the default zone.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        TaskStatus taskStatus = new TaskStatus();
        taskStatus.setDate(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        taskStatus.setIsMorning(isMorning);
        taskStatus.setTaskStatus(status);
        // Going through the DAO sets the date directly; addTask is used only for today's rows.
        QuickAlarmApp.getDaoSession().getTaskStatusDao().insert(taskStatus);
    }

    /**
     * The wake-up and the before-bed calendars, set up with their streaks shown.
     */
    private static TaskCalendarView[] showStreaks() throws InterruptedException {
        // Read before setUpView, since each setUpView starts one count on the pool and it may
        // finish before a later read.
        long counted = AppExecutors.getInstance().getDiskIO().getCompletedTaskCount();
        TaskCalendarView morning = new TaskCalendarView(RuntimeEnvironment.getApplication());
        TaskCalendarView bedtime = new TaskCalendarView(RuntimeEnvironment.getApplication());
        morning.setUpView(true);
        bedtime.setUpView(false);
        awaitStreaks(counted);
        return new TaskCalendarView[]{morning, bedtime};
    }

    /**
     * Each calendar counts its streaks on the disk IO pool, then shows them on the main thread
     * with a 500 ms count animation.
     */
    private static void awaitStreaks(long completedBefore) throws InterruptedException {
        // Polls every 10 ms, at most 1000 times (about 10 s), until two more pool tasks have
        // completed; if they never do, it carries on and the streak assertions fail instead of
        // hanging.
        for (int i = 0; i < 1000 && AppExecutors.getInstance().getDiskIO().getCompletedTaskCount() < completedBefore + 2; i++) {
            Thread.sleep(10);
        }
        // One second covers the 500 ms count animation and any results posted to the main thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int cellColor(TaskCalendarView view, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Finds the day's cell by formatted date and reads its background, which must be a
        // ColorDrawable or the cast throws.
        return ((ColorDrawable) cell(view.calendarView, new SimpleDateFormat("yyyyMMdd").format(day.getTime()))
                .getBackground()).getColor();
    }

    private static DayView cell(ViewGroup group, String date) {
        // Searches the views depth first; a DayView matches when its date formats to the same
        // yyyyMMdd string, and null comes back when no cell has that date.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DayView && new SimpleDateFormat("yyyyMMdd").format(((DayView) child).getDate()).equals(date)) {
                return (DayView) child;
            } else if (child instanceof ViewGroup && cell((ViewGroup) child, date) != null) {
                return cell((ViewGroup) child, date);
            }
        }
        return null;
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
