/*
 * Drives MainActivity's Alarms sheet the way a user would and checks three things: the stored
 * rows, the AlarmManager entries and the database. Each test launches with a stored user profile
 * and registers itself on EventBus, so the AlarmSetEvent messages collect in setTexts. The clock
 * is then fixed at 10:00:05 through the default zone. The helpers find views by walking the view
 * tree for visible TextViews, touch ClockView dials by angle, and look up scheduled alarms by an
 * id. In the tests here that id equals the alarm's minute of day, such as 420 for 7:00.
 */
package in.zalviza.alarmclock.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.events.AlarmSetEvent;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.ui.ClockView;
import in.zalviza.alarmclock.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The Alarms page of the launcher's bottom sheet, used as a user would: the first-run alarm
 * (7:00 AM, Monday to Friday, off) is listed; its switch, its delete button, a tap on it, the add
 * button and the set-alarm dialog. The device's clock shows 10:00:05 AM.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsListTest {

    private MainActivity activity;
    /**
     * Messages of every AlarmSetEvent posted while this test is registered, in the order they
     * arrive.
     */
    private final List<String> setTexts = new ArrayList<>();
    private TimeZone deviceZone;

    /**
     * Called by EventBus only between register in launch and unregister in the teardown.
     */
    @Subscribe
    public void onAlarmSet(AlarmSetEvent event) {
        setTexts.add(event.message);
    }

    @Before
    public void launch() {
        // Stored before the activity is built, so MainActivity starts with a saved user profile.
        Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_USER_DATA",
                "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\"}");
        Host.bindTimerService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during launch finish so the first-run alarm is listed.
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().register(this);
        deviceZone = TimeZone.getDefault();
        // The zone is set after launch, so only the times read during the tests see 10:00:05.
        TimeZone.setDefault(Host.zoneWhereItIsNow(10, 0, 5));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void theStoredAlarmIsListedAndItsSwitchSchedulesAndCancelsIt() {
        View row = row(0);
        assertEquals(1, list().getAdapter().getItemCount());
        // Index 0 is the time and the next seven are the day labels, Monday first.
        assertEquals(Arrays.asList("07:00 AM", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), texts(row).subList(0, 8));
        List<View> days = textViews(row, new ArrayList<View>());
        // Index 1 is Mon, a chosen day, so it is highlighted. Index 6 is Sat, which is not chosen,
        // so it uses the normal color.
        assertEquals(activity.getResources().getColor(R.color.alarm_highlight_color), ((TextView) days.get(1)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.alarm_normal_color), ((TextView) days.get(6)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoAlarm).getVisibility());
        assertNull(scheduled(420));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Switching the alarm on must both schedule it and store it as active.
        row.findViewById(R.id.activeSwitch).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled(420);
        assertNotNull(alarm);
        // 7:00 today has passed at 10:00, so the ring is tomorrow. The values are compared in
        // whole seconds to drop any millisecond difference.
        assertEquals(at(1, 7, 0) / 1000, alarm.triggerAtTime / 1000);
        assertTrue(DbUtil.getAllAlarms().get(0).getIsActive());

        row.findViewById(R.id.activeSwitch).performClick();
        assertNull(scheduled(420));
        assertFalse(DbUtil.getAllAlarms().get(0).getIsActive());
    }

    @Test
    public void deleteRemovesTheAlarmAndCancelsIt() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        row(0).findViewById(R.id.activeSwitch).performClick();
        assertNotNull(scheduled(420));

        row(0).findViewById(R.id.deleteButton).performClick();
        // The active-alarms layout stays visible until the looper runs the posted work.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laActiveAlarms).getVisibility());
        ShadowLooper.idleMainLooper();

        assertTrue(DbUtil.getAllAlarms().isEmpty());
        assertNull(scheduled(420));
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoAlarm).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.laActiveAlarms).getVisibility());
        assertEquals(1, setTexts.size());
        // After a delete, exactly one event is posted and its message is null.
        assertNull(setTexts.get(0));

        // The empty text opens the dialog for a new alarm.
        expandSheet();
        activity.findViewById(R.id.tvNoAlarm).performClick();
        ShadowLooper.idleMainLooper();
        // Index 0 is the dialog title, so index 1 is the time. A new alarm starts at the current
        // 10:00.
        assertEquals("10:00 AM", texts(dialogView()).get(1));
    }

    @Test
    public void theAddButtonSavesANewAlarm() {
        expandSheet();
        activity.findViewById(R.id.fabSheet).performClick();
        View dialog = dialogView();
        assertEquals("10:00 AM", texts(dialog).get(1));

        // Step 6 of 12 is the bottom of the hour dial, giving 6; step 30 of 60 gives minute 30. AM
        // is kept from 10:00.
        touchDial(dialog.findViewById(R.id.sbHour), 12, 6);
        touchDial(dialog.findViewById(R.id.sbMinute), 60, 30);
        assertEquals(Arrays.asList("Set alarm", "06:30 AM", "Alarm", "06", "30"), texts(dialog).subList(0, 5));
        click(dialog, "Sat");
        click(dialog, "Save");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laActiveAlarms).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Set Alarm"));
        List<AlarmItem> stored = DbUtil.getAllAlarms();
        assertEquals(2, stored.size());
        // The new alarm is second in storage but first in the list, which is sorted by time of
        // day.
        AlarmItem saved = stored.get(1);
        assertEquals(6, saved.getHour());
        assertEquals(30, saved.getMin());
        assertTrue(saved.getIsAm());
        assertTrue(saved.getIsSat());
        assertFalse(saved.getIsMon());
        assertTrue(saved.getIsActive());
        // The id is 390, from 6 × 60 + 30. 6:30 has passed today, so the alarm is scheduled for
        // tomorrow.
        assertEquals(at(1, 6, 30) / 1000, scheduled(6 * 60 + 30).triggerAtTime / 1000);
        // 10:00:05 to 06:30 tomorrow is 20 h 29 min 55 s, shown as 29 mins because minutes are
        // cut.
        assertEquals("Will ring after 20 hrs and 29 mins", setTexts.get(0));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("06:30 AM", texts(row(0)).get(0));
        assertEquals("07:00 AM", texts(row(1)).get(0));
        // The first-run alarm, now on the second row, stays off.
        assertFalse(stored.get(0).getIsActive());
        assertNull(scheduled(420));
    }

    @Test
    public void tappingARowEditsThatAlarmAndCancelChangesNothing() {
        expandSheet();
        row(0).performClick();
        View dialog = dialogView();
        assertEquals("07:00 AM", texts(dialog).get(1));
        touchDial(dialog.findViewById(R.id.sbHour), 12, 6);
        // Cancel must drop the dial change: the hour stays 7, nothing is scheduled at 360 and no
        // event is posted.
        click(dialog, "Cancel");
        ShadowLooper.idleMainLooper();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Set Alarm"));
        assertEquals(7, DbUtil.getAllAlarms().get(0).getHour());
        assertFalse(DbUtil.getAllAlarms().get(0).getIsActive());
        assertNull(scheduled(360));
        assertTrue(setTexts.isEmpty());

        row(0).performClick();
        dialog = dialogView();
        assertEquals("07:00 AM", texts(dialog).get(1));
        touchDial(dialog.findViewById(R.id.sbHour), 12, 6);
        touchDial(dialog.findViewById(R.id.sbMinute), 60, 45);
        // Flips AM to PM, so the new time is 18:45.
        dialog.findViewById(R.id.sbAmPm).performClick();
        click(dialog, "Save");
        ShadowLooper.idleMainLooper();

        List<AlarmItem> stored = DbUtil.getAllAlarms();
        assertEquals(1, stored.size());
        assertEquals(6, stored.get(0).getHour());
        assertEquals(45, stored.get(0).getMin());
        assertFalse(stored.get(0).getIsAm());
        assertTrue(stored.get(0).getIsMon());
        assertTrue(stored.get(0).getIsActive());
        // The id is 1125, from 6 × 60 + 45 + 720 for PM. 18:45 is still ahead at 10:00, so the
        // alarm is scheduled for today.
        assertEquals(at(0, 18, 45) / 1000, scheduled(6 * 60 + 45 + 720).triggerAtTime / 1000);
        assertEquals("06:45 PM", texts(row(0)).get(0));
    }

    @Test
    public void backOnAnEditedAlarmLeavesItAndTheAddButtonSavesANewOne() {
        expandSheet();
        row(0).performClick();
        touchDial(dialogView().findViewById(R.id.sbHour), 12, 6);
        SetAlarmFragment edit = (SetAlarmFragment) activity.getSupportFragmentManager().findFragmentByTag("Set Alarm");
        // Back on an edit dialog discards the hour change, the same as Cancel.
        edit.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Set Alarm"));

        activity.findViewById(R.id.fabSheet).performClick();
        View dialog = dialogView();
        // The add dialog shows the current time, not the 6 left over from the discarded edit.
        assertEquals("10:00 AM", texts(dialog).get(1));
        click(dialog, "Save");
        ShadowLooper.idleMainLooper();

        List<AlarmItem> stored = DbUtil.getAllAlarms();
        assertEquals(2, stored.size());
        assertEquals(7, stored.get(0).getHour());
        assertFalse(stored.get(0).getIsActive());
        assertEquals(10, stored.get(1).getHour());
    }

    private void expandSheet() {
        BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet))
                .setState(BottomSheetBehavior.STATE_EXPANDED);
        // Gives the sheet time to settle before views inside it are clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View dialogView() {
        // Runs a second of main-looper work so the dialog shown by the last click exists before
        // its view is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SetAlarmFragment fragment = (SetAlarmFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("Set Alarm");
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog().getWindow().getDecorView();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rvAlarms);
    }

    private View row(int position) {
        ShadowLooper.idleMainLooper();
        // Lays out the latest adapter data first. getChildAt counts laid-out children, so the
        // index matches the list position only while the list is not scrolled.
        return list().getChildAt(position);
    }

    /** A touch on the dial's ring at the given step, as a finger puts it down and lifts it. */
    private static void touchDial(View view, int steps, int step) {
        ClockView dial = (ClockView) view;
        // Works like the minute helper in AlarmListRulesTest, but the dial is split into any
        // number of steps. Step 0 is the top and steps go clockwise.
        double angle = 2 * Math.PI * step / steps;
        float radius = dial.getWidth() / 2f * 0.82f;
        float x = (float) (dial.getWidth() / 2f + radius * Math.sin(angle));
        float y = (float) (dial.getWidth() / 2f - radius * Math.cos(angle));
        // Both events use the current uptime, so the view sees a fresh tap.
        long time = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void click(View root, String text) {
        for (View view : textViews(root, new ArrayList<View>())) {
            // contentEquals compares the text as a CharSequence, so styled text also matches. Only
            // the first match in depth-first order is clicked.
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no visible text matches.
        throw new AssertionError("No view shows " + text);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : textViews(root, new ArrayList<View>())) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static List<View> textViews(View view, List<View> found) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected. Views are collected depth-first, parent before children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private ShadowAlarmManager.ScheduledAlarm scheduled(int alarmId) {
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(manager).getScheduledAlarms()) {
            // Both the PendingIntent request code and the intent's KEY_ALARM_ID must equal the id.
            // The -1 default means an intent without the extra never matches a valid id.
            if (Shadows.shadowOf(alarm.operation).getRequestCode() == alarmId
                    && Shadows.shadowOf(alarm.operation).getSavedIntent().getIntExtra("KEY_ALARM_ID", -1) == alarmId) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The date is built in the current default zone, so it uses the test's zone. For example,
     * at(1, 7, 0) is 07:00:00.000 tomorrow.
     */
    private static long at(int daysFromToday, int hourOfDay, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, daysFromToday);
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
