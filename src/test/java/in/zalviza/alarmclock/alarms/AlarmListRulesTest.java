/*
 * Checks the rules behind the alarms list and the set-alarm dialog against a clock fixed at
 * 10:00:05 by moving the default time zone. The time-until text and the list order are read
 * straight from AlarmUtils and AlarmListViewModel. The minute rounding is checked by showing
 * SetAlarmFragment on a bare activity and touching its minute dial, first with rounding on and
 * then after the setting is switched off. Each test restores the device zone afterwards.
 */
package in.zalviza.alarmclock.alarms;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.settings.AppSettings;
import in.zalviza.alarmclock.utils.AlarmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The rules the alarms list and the set-alarm dialog rest on: the text of when an alarm will ring,
 * the rounding of the minute to five, and the order of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListRulesTest {

    /**
     * The JVM default zone from before the test; the tests replace it to fix the local time.
     */
    private TimeZone deviceZone;

    @Before
    public void keepZone() {
        deviceZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        // Without this, later tests in the same JVM would keep the shifted zone and their
        // time-based expectations would move.
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void timeUntilTextCountsFromNowToTheNextRing() {
        // The expectations below assume the local time is 10:00:05.
        TimeZone.setDefault(Host.zoneWhereItIsNow(10, 0, 5));

        // Minutes are cut, not rounded: 11:45:00 minus 10:00:05 is 1 h 44 min 55 s, shown as 44
        // mins.
        assertEquals(" after 1 hr and 44 mins", AlarmUtils.timeUntilText(alarm(11, 45, true)));
        // Hour 0 with PM is 12:30 PM, which is 2 h 29 min 55 s away.
        assertEquals(" after 2 hrs and 29 mins", AlarmUtils.timeUntilText(alarm(0, 30, false)));
        // 10:01 is only 55 s away, so the wording switches from hours and minutes.
        assertEquals(" after less then a minute", AlarmUtils.timeUntilText(alarm(10, 1, true)));
        // Passed today: tomorrow's ring, also for the minute that is running now.
        assertEquals(" after 22 hrs and 59 mins", AlarmUtils.timeUntilText(alarm(9, 0, true)));
        // An alarm for the current minute has already passed, so the next ring is 23 h 59 min 55 s
        // away.
        assertEquals(" after 23 hrs and 59 mins", AlarmUtils.timeUntilText(alarm(10, 0, true)));
        // Twelve o'clock AM is midnight.
        assertEquals(" after 14 hrs and 29 mins", AlarmUtils.timeUntilText(alarm(12, 30, true)));
    }

    @Test
    public void theMinuteRoundsToFiveWhileTheSettingIsOn() {
        // At 10:13:05 with rounding on, the dialog opens at 10:15, the nearest multiple of five.
        TimeZone.setDefault(Host.zoneWhereItIsNow(10, 13, 5));
        View dialog = openDialog();
        assertEquals("10:15 AM", clockText(dialog));
        touchMinuteDial(dialog, 57);
        assertEquals("10:55 AM", clockText(dialog));
        touchMinuteDial(dialog, 58);
        // 58 rounds to 60, which wraps to :00 and leaves the hour at 10.
        assertEquals("10:00 AM", clockText(dialog));
        touchMinuteDial(dialog, 12);
        assertEquals("10:10 AM", clockText(dialog));

        AppSettings.AppSettingsValues settings = QuickAlarmApp.getSettings().getSettings();
        // Every setting is passed back unchanged except the third argument, set to false, which
        // this test uses to turn rounding off.
        QuickAlarmApp.updateSettings(settings.getRingtoneUri(), settings.isRamping(), false,
                settings.isVibrate(), settings.getTheme(), settings.getSnoozeDuration(),
                settings.getVolume(), settings.getBedReminder(), settings.isTrackSleep(),
                settings.isWakeGently());
        // The zone is set again so the second dialog also opens at 10:13.
        TimeZone.setDefault(Host.zoneWhereItIsNow(10, 13, 5));
        dialog = openDialog();
        assertEquals("10:13 AM", clockText(dialog));
        touchMinuteDial(dialog, 58);
        // With rounding off, the touched minute is kept as it is.
        assertEquals("10:58 AM", clockText(dialog));
    }

    @Test
    public void theListIsInTimeOfDayOrder() {
        // Inserted out of order. Hour 0 with PM means 12, so 0:05 PM is minute 725 and 11:30 PM is
        // 1410.
        DbUtil.insertOrUpdateAlarm(alarm(11, 30, false));
        DbUtil.insertOrUpdateAlarm(alarm(1, 0, false));
        DbUtil.insertOrUpdateAlarm(alarm(11, 0, true));
        DbUtil.insertOrUpdateAlarm(alarm(0, 15, true));
        DbUtil.insertOrUpdateAlarm(alarm(0, 5, false));

        List<AlarmItem> alarms = new AlarmListViewModel().getAlarms();

        int[] minutesOfDay = new int[alarms.size()];
        for (int i = 0; i < minutesOfDay.length; i++) {
            minutesOfDay[i] = AlarmUtils.minutesOfDay(alarms.get(i));
        }
        assertEquals("[15, 660, 725, 780, 1410]", Arrays.toString(minutesOfDay));
    }

    /**
     * Builds an unsaved alarm from a 12-hour time. am = false marks PM.
     */
    private static AlarmItem alarm(int hour, int minute, boolean am) {
        AlarmItem alarm = new AlarmItem();
        alarm.setHour(hour);
        alarm.setMin(minute);
        alarm.setIsAm(am);
        alarm.setSettingTime(1);
        return alarm;
    }

    /** The set-alarm dialog for a new alarm, shown as BedtimeFragment shows it. */
    private static View openDialog() {
        // A plain FragmentActivity is enough to host the dialog, so the full launcher is not
        // needed here.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SetAlarmFragment fragment = new SetAlarmFragment();
        fragment.show(activity.getSupportFragmentManager(), "Set Alarm");
        // Runs the pending fragment transaction; getDialog is only ready after the main looper has
        // run it.
        ShadowLooper.idleMainLooper();
        return fragment.getDialog().getWindow().getDecorView();
    }

    /** The whole time that the dialog shows, such as "07:05 AM". */
    private static String clockText(View view) {
        // Matches two-digit hour and minute with AM or PM, such as "10:15 AM". The search is
        // depth-first and returns the first match, or null when no view shows a time.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d\\d:\\d\\d [AP]M")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = clockText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void touchMinuteDial(View dialog, int minute) {
        View dial = dialog.findViewById(R.id.sbMinute);
        // Zero radians is the top of the dial and angles grow clockwise. Minute 15 gives π/2,
        // which is the right edge at centre height.
        double angle = 2 * Math.PI * minute / 60;
        // The touch lands at 82% of the half-width, on the dial's ring. The width is used for both
        // axes, so the dial is assumed to be square.
        float radius = dial.getWidth() / 2f * 0.82f;
        float x = (float) (dial.getWidth() / 2f + radius * Math.sin(angle));
        float y = (float) (dial.getWidth() / 2f - radius * Math.cos(angle));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the work posted by the touch run before the shown time is read.
        ShadowLooper.idleMainLooper();
    }
}
