/*
 * Runs at a fixed wall-clock hour: @Before installs a zone in which it is just past 10:00 and
 * pauses the Choreographer, @After restores the zone, and pass moves time in 50 ms steps. Tests
 * set up through the stores the app reads (KEY_USER_DATA, KEY_BED_TIME, the settings). They let
 * the app schedule through MainActivity or BedtimeAlarmHelper and fire by request code. Then they
 * read the notifications, started intents, task tables and scheduled alarms. nextActivity and
 * nextService consume the recorded starts as they search, so each start is found at most once.
 */
package in.zalviza.alarmclock.alarmhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.google.gson.Gson;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.database.TaskStatus;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.task.TaskActivity;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The bedtime job: the bedtime screen schedules the reminder (1557) and wake (1558) alarms; when
 * they fire (the test does the AlarmManager's part: the alarm is taken off and its broadcast
 * delivered) the reminder, the before-bed task, the wake ring, the gentle wake and the morning
 * task follow. Times are real wall-clock times, since the app reads the real clock.
 */
@RunWith(RobolectricTestRunner.class)
public class BedtimeJobTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);

    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void deviceTime() {
        // On a device a frame does not move the clock: the test moves it. The wall clock shows
        // 10:00, so times some hours from now stay on today's date.
        ShadowChoreographer.setPaused(true);
        TimeZone.setDefault(Host.zoneWhereItIsNow(10, 0, 5));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void bedtimeScreenSchedulesReminderBeforeBedtimeAndWakeAlarm() {
        // With the clock at 10:00, bed is 12:00 and wake 09:00, so the reminder is due at 11:45
        // today and the wake alarm at 09:00 tomorrow.
        Calendar bed = minutesFromNow(120);
        Calendar wake = minutesFromNow(-60);
        startApp(bed, wake);

        // Reminder: the settings' default 15 minutes before bedtime; the wake time has passed today.
        assertAt(bed.getTimeInMillis() - 15 * MINUTE, Host.scheduledAlarm(1557));
        assertAt(wake.getTimeInMillis() + DAY, Host.scheduledAlarm(1558));
        assertEquals(AlarmManager.RTC_WAKEUP, Host.scheduledAlarm(1558).type);
    }

    @Test
    public void aNoonWakeTimeChosenInOnboardingRingsAtNoon() {
        // Onboarding keeps 12:30 PM as hour 12.
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\""
                + ",\"hour\":10,\"minute\":0,\"vibrate\":false,\"durationHours\":12,\"snoozeMinutes\":30,\"enabled\":false}");
        Host.bindTimerService();
        // setup creates, starts and resumes the launcher, whose bedtime screen schedules from the
        // stored onboarding data.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();

        Calendar noon = minutesFromNow(0);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        // At 10:00, the 12:30 time has not passed, so no day is added here.
        if (noon.getTimeInMillis() < System.currentTimeMillis())
            noon.add(Calendar.DAY_OF_YEAR, 1);
        assertAt(noon.getTimeInMillis(), Host.scheduledAlarm(1558));
    }

    @Test
    public void reminderPulledIntoThePastRollsToTomorrowAndOffMeansAtBedtime() {
        // Bed at 10:05 puts the reminder at 09:50, already past, so it moves to tomorrow; wake at
        // 15:00 is still ahead today.
        Calendar bed = minutesFromNow(5);
        Calendar wake = minutesFromNow(300);
        BedtimeModel bedtime = model(bed, wake, true, true);

        schedule(bedtime);
        assertAt(bed.getTimeInMillis() - 15 * MINUTE + DAY, Host.scheduledAlarm(1557));
        assertAt(wake.getTimeInMillis(), Host.scheduledAlarm(1558));

        // Reminder minutes set to -1 with gentle wake off; rescheduling then puts the reminder at
        // bedtime itself, 10:05 today.
        settings(-1, false, true);
        schedule(bedtime);
        assertAt(bed.getTimeInMillis(), Host.scheduledAlarm(1557));
        // Rescheduling replaces both alarms rather than adding to them.
        assertEquals(2, Shadows.shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void sleepAlarmPostsReminderShowsTheBeforeBedTaskAndReschedules() {
        Calendar bed = minutesFromNow(120);
        startApp(bed, minutesFromNow(600));

        // Bed at 12:00 and wake at 20:00; the reminder alarm is fired.
        fire(1557);

        Notification reminder = notifications().getNotification(99);
        assertNotNull(reminder);
        // twelveHour prints the 12-hour hour, so a bedtime of 12:00 reads 00:00PM.
        assertEquals("Sleep reminder! your sleep time is at " + twelveHour(bed),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(Prefs.getLong(app, "KEY_LAST_BEDTIME") > 0);
        // One before-bed task row, named from the onboarding statusText "Read", with status 3.
        assertTask(false, "Read", 3);

        AlarmActivity screen = show(AlarmActivity.class, nextActivity(AlarmActivity.class));
        // The ring screen in its bedtime reminder step shows the task name from statusText, with
        // Sure! as its stop label.
        assertEquals("Bedtime Reminder", text(screen, R.id.tvBedTimeReminders));
        assertEquals("Read", text(screen, R.id.tvAlarmTime));
        assertEquals("Sure!", text(screen, R.id.tvWake));

        // fire took the alarm off; a second later it is back for 11:45, still ahead today.
        pass(1000);
        assertAt(bed.getTimeInMillis() - 15 * MINUTE, Host.scheduledAlarm(1557));
        assertNotNull(Host.scheduledAlarm(1558));

        screen.findViewById(R.id.llStopAlarm).performClick();
        pass(1000);
        // The task screen is started from the ring screen, carrying the reminder's request code.
        Intent task = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(1557, task.getIntExtra("KEY_ALARM_ID", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sleepPathDoesNothingForAnInactiveBedtimeOrOneNotOnToday() {
        onboard(minutesFromNow(120), minutesFromNow(600));
        BedtimeModel inactive = model(minutesFromNow(120), minutesFromNow(600), false, true);
        BedtimeModel otherDays = model(minutesFromNow(120), minutesFromNow(600), true, false);
        // DAY_OF_WEEK % 7 + 1 is tomorrow: Saturday (7) gives Sunday (1), Monday (2) gives Tuesday
        // (3); only that day is on.
        setDay(otherDays, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1, true);

        // Each model replaces the stored bedtime before its reminder is fired; neither may post,
        // start the ring screen, set the last bedtime or record a task.
        for (BedtimeModel bedtime : new BedtimeModel[] {inactive, otherDays}) {
            schedule(bedtime);
            fire(1557);
            assertEquals(0, notifications().size());
            assertNull(nextActivity(AlarmActivity.class));
            assertEquals(0L, (long) Prefs.getLong(app, "KEY_LAST_BEDTIME"));
            assertTrue(TaskDbHandler.getAllTasks(false).isEmpty());
        }
    }

    @Test
    public void sleepPathWithoutTheTaskOrWithTheReminderOff() {
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Disabled!\",\"soundOn\":false}");
        schedule(model(minutesFromNow(120), minutesFromNow(600), true, true));

        // Before-bed task off: the reminder, the task recorded as disabled, no task screen.
        fire(1557);
        // With statusText "Disabled!" and soundOn false stored, no ring screen opens, and the row
        // is recorded with status 1.
        assertNotNull(notifications().getNotification(99));
        assertNull(nextActivity(AlarmActivity.class));
        assertTask(false, "Disabled!", 1);

        // Reminder off, sleep tracking on: only the sleep-tracking notification.
        app.getSystemService(NotificationManager.class).cancelAll();
        // Zeroed so the check below shows whether this firing writes it again.
        Prefs.putLong(app, "KEY_LAST_BEDTIME", 0);
        // Reminder minutes -1, as in reminderPulledIntoThePastRollsToTomorrowAndOffMeansAtBedtime,
        // with sleep tracking left on.
        settings(-1, false, true);
        fire(1557);
        assertEquals("Sleep analysis will start soon",
                notifications().getNotification(99).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0L, (long) Prefs.getLong(app, "KEY_LAST_BEDTIME"));

        // Reminder and sleep tracking off: nothing.
        app.getSystemService(NotificationManager.class).cancelAll();
        settings(-1, false, false);
        fire(1557);
        assertEquals(0, notifications().size());
    }

    @Test
    public void wakeAlarmRingsThenStopLeadsToTheMorningTaskDone() {
        // Bed at 03:00 and wake at 10:00, so the wake alarm's time is now.
        startApp(minutesFromNow(-420), minutesFromNow(0));

        fire(1558);

        Intent ring = nextService(AlarmService.class);
        // The ring request carries alarm state 1 and the wake alarm's request code 1558.
        assertEquals(1, ring.getIntExtra("KEY_ALARM_STATE", 0));
        assertEquals(1558, ring.getIntExtra("KEY_ALARM_ID", 0));
        // Gentle wake is left as the settings have it, and no NudgeService start is recorded.
        assertNull(nextService(NudgeService.class));
        // The test runs the started AlarmService itself, as the system would.
        Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);

        AlarmActivity screen = show(AlarmActivity.class, nextActivity(AlarmActivity.class));
        assertEquals("Wake Up Time", text(screen, R.id.tvBedTimeReminders));

        screen.findViewById(R.id.llStopAlarm).performClick();
        pass(1000);
        // Stop first stops AlarmService; then the same screen switches to the morning task step.
        assertEquals(AlarmService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Morning Task", text(screen, R.id.tvBedTimeReminders));
        assertEquals("Meditate", text(screen, R.id.tvAlarmTime));
        assertEquals("Sure!", text(screen, R.id.tvWake));
        assertEquals("Not today", text(screen, R.id.tvSnooze));
        // The morning task row is recorded with status 3 when the step opens; the done tap below
        // changes it to 2.
        assertTask(true, "Meditate", 3);

        screen.findViewById(R.id.llStopAlarm).performClick();
        pass(1000);
        Intent taskIntent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        TaskActivity task = show(TaskActivity.class, taskIntent);
        assertEquals("Meditate", text(task, R.id.tvTaskName));
        task.findViewById(R.id.tvTaskDone).performClick();
        // Three seconds let the done tap's work run before the row and the finish are checked.
        pass(3000);
        assertTask(true, "Meditate", 2);
        assertTrue(task.isFinishing());
    }

    @Test
    public void notTodayClosesTheMorningTaskStep() {
        // Stored and scheduled directly, without the launcher; the rest follows the wake path up
        // to the task step.
        onboard(minutesFromNow(-420), minutesFromNow(0));
        schedule(model(minutesFromNow(-420), minutesFromNow(0), true, true));
        fire(1558);
        Robolectric.buildService(AlarmService.class, nextService(AlarmService.class)).create().startCommand(0, 1);
        AlarmActivity screen = show(AlarmActivity.class, nextActivity(AlarmActivity.class));
        screen.findViewById(R.id.llStopAlarm).performClick();
        pass(1000);
        assertEquals("Not today", text(screen, R.id.tvSnooze));

        screen.findViewById(R.id.llSnooze).performClick();
        pass(1000);

        assertTrue(screen.isFinishing());
        // Not today starts neither the task screen nor a snooze.
        assertNull(nextActivity(TaskActivity.class));
        assertNull(nextService(SnoozeService.class));
    }

    @Test
    public void gentleWakeRunsNudgeServiceInTheForegroundThenRings() {
        settings(15, true, true);
        startApp(minutesFromNow(-420), minutesFromNow(0));

        fire(1558);

        Intent nudge = nextService(NudgeService.class);
        assertNotNull(nudge);
        NudgeService service = Robolectric.buildService(NudgeService.class, nudge).create().startCommand(0, 1).get();
        assertEquals(101, Shadows.shadowOf(service).getLastForegroundNotificationId());
        // Woken at the wake time: no time is left for nudges, so the wake ring follows at once.
        Intent ring = nextService(AlarmService.class);
        assertEquals(1, ring.getIntExtra("KEY_ALARM_STATE", 0));
        assertEquals(1558, ring.getIntExtra("KEY_ALARM_ID", 0));
        pass(1000);
        // A second later the service has left the foreground.
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
    }

    @Test
    public void withoutUserDataTheSleepAlarmOnlyRemindsAndItsTaskStepCloses() {
        // No KEY_USER_DATA is stored, so the reminder still posts but no task is recorded.
        schedule(model(minutesFromNow(120), minutesFromNow(600), true, true));

        fire(1557);
        assertNotNull(notifications().getNotification(99));
        assertTrue(TaskDbHandler.getAllTasks(false).isEmpty());

        // The before-bed task step as the sleep alarm opens it, with no task to show.
        Intent step = new Intent(app, AlarmActivity.class).putExtra("KEY_ALARM_STATE", 2)
                .putExtra("KEY_ALARM_ID", 1557).putExtra("IS_BEDTIME_SLEEP_ALARM", true);
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, step).setup().get();
        // With no task to show, the step finishes at once and stops AlarmService.
        assertTrue(screen.isFinishing());
        assertEquals(AlarmService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void gentleWakeNudgesAgainAfterTheIntervalOnTheAlarmStream() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player is kept in order, so the first nudge and the next are told apart by index.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        settings(15, true, true);
        // Wake at 10:10, so firing at 10:00 leaves ten minutes for nudges.
        startApp(minutesFromNow(-420), minutesFromNow(10));

        fire(1558); // ten minutes before the wake time
        Robolectric.buildService(NudgeService.class, nextService(NudgeService.class)).create().startCommand(0, 1);
        assertTrue(players.get(0).isPlaying());
        // The nudge raises the alarm stream to its maximum and leaves music at the 3 set above.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The nudge snoozes after 5 s, and the next one comes 8 minutes later.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(players.get(0).isPlaying());
        ShadowLooper.idleMainLooper(8, TimeUnit.MINUTES);
        assertEquals(2, players.size());
        // The second nudge makes a new player, which plays.
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void bedtimeIsTodayOnlyOnItsDays() {
        // With all days on, an active model counts as today; with all days off it does not,
        // whatever the day.
        assertTrue(model(minutesFromNow(0), minutesFromNow(0), true, true).isBedtimeToday());
        assertFalse(model(minutesFromNow(0), minutesFromNow(0), true, false).isBedtimeToday());
        BedtimeModel onlyToday = model(minutesFromNow(0), minutesFromNow(0), true, false);
        // Turns the current day on in a model that had every day off.
        setDay(onlyToday, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), true);
        assertTrue(onlyToday.isBedtimeToday());
        BedtimeModel allButToday = model(minutesFromNow(0), minutesFromNow(0), true, true);
        setDay(allButToday, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), false);
        assertFalse(allButToday.isBedtimeToday());
    }

    // --- the user's and the device's parts ---

    /** A returning user whose onboarding chose these times (12-hour hour and AM flag, as stored). */
    private void onboard(Calendar bed, Calendar wake) {
        // hour, minute and vibrate take the bed's 12-hour hour, minute and AM flag; durationHours,
        // snoozeMinutes and enabled take the wake's. For a bedtime of 12:00 this writes "hour":0,
        // "minute":0, "vibrate":false.
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\""
                + ",\"hour\":" + bed.get(Calendar.HOUR) + ",\"minute\":" + bed.get(Calendar.MINUTE)
                + ",\"vibrate\":" + (bed.get(Calendar.AM_PM) == Calendar.AM)
                + ",\"durationHours\":" + wake.get(Calendar.HOUR) + ",\"snoozeMinutes\":" + wake.get(Calendar.MINUTE)
                + ",\"enabled\":" + (wake.get(Calendar.AM_PM) == Calendar.AM) + "}");
    }

    /** Opens the launcher: the bedtime screen stores the bedtime and schedules its alarms. */
    private void startApp(Calendar bed, Calendar wake) {
        onboard(bed, wake);
        // The service is bound before the activity is built so the activity's bind reaches it;
        // idling then runs what the screen posted.
        Host.bindTimerService();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    private void settings(int reminderMinutes, boolean gentleWake, boolean sleepTracking) {
        // Every current setting is passed back unchanged except the last three, which are reminder
        // minutes, sleep tracking and gentle wake, in that order.
        QuickAlarmApp.updateSettings(QuickAlarmApp.getSettings().getSettings().getRingtoneUri(),
                QuickAlarmApp.getSettings().getSettings().isRamping(),
                QuickAlarmApp.getSettings().getSettings().isSnap(),
                QuickAlarmApp.getSettings().getSettings().isVibrate(),
                QuickAlarmApp.getSettings().getSettings().getTheme(),
                QuickAlarmApp.getSettings().getSettings().getSnoozeDuration(),
                QuickAlarmApp.getSettings().getSettings().getVolume(),
                reminderMinutes, sleepTracking, gentleWake);
    }

    /** The AlarmManager's part: the alarm goes off and its broadcast reaches the receiver. */
    private void fire(int requestCode) {
        ShadowAlarmManager.ScheduledAlarm alarm = Host.scheduledAlarm(requestCode);
        // Cancelled before the broadcast, so the alarm leaves the scheduled list as a fired one
        // does, and any alarm seen afterwards was scheduled anew.
        alarmManager.cancel(alarm.operation);
        app.sendBroadcast(Shadows.shadowOf(alarm.operation).getSavedIntent());
        pass(1000);
    }

    // --- helpers ---

    private static Calendar minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed, so minutesFromNow(0) is 10:00:00, a few seconds
        // before the current time.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static BedtimeModel model(Calendar bed, Calendar wake, boolean active, boolean allDays) {
        BedtimeModel m = new BedtimeModel();
        m.setBedtimeHour(bed.get(Calendar.HOUR));
        m.setBedtimeMin(bed.get(Calendar.MINUTE));
        m.setBedTimeAm(bed.get(Calendar.AM_PM) == Calendar.AM);
        m.setAlarmHour(wake.get(Calendar.HOUR));
        m.setAlarmMin(wake.get(Calendar.MINUTE));
        m.setIsAlarmAm(wake.get(Calendar.AM_PM) == Calendar.AM);
        m.setIsActive(active);
        // Calendar numbers the days from SUNDAY as 1 through SATURDAY as 7, so all seven days are
        // set.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            setDay(m, day, allDays);
        }
        return m;
    }

    private static void setDay(BedtimeModel m, int day, boolean on) {
        switch (day) {
            case Calendar.MONDAY: m.setIsMon(on); break;
            case Calendar.TUESDAY: m.setIsTue(on); break;
            case Calendar.WEDNESDAY: m.setIsWed(on); break;
            case Calendar.THURSDAY: m.setIsThu(on); break;
            case Calendar.FRIDAY: m.setIsFri(on); break;
            case Calendar.SATURDAY: m.setIsSat(on); break;
            // Any day number not matched above, SUNDAY included, sets Sunday.
            default: m.setIsSun(on);
        }
    }

    /** As the bedtime screen's scheduleAlarm does: the bedtime saved, its alarms scheduled. */
    private void schedule(BedtimeModel bedtime) {
        Prefs.putString(app, "KEY_BED_TIME", new Gson().toJson(bedtime));
        BedtimeAlarmHelper.rescheduleBedtime(app, bedtime, false);
    }

    private static String twelveHour(Calendar c) {
        // HOUR is 0 for 12 o'clock, so noon prints as 00:00PM, and single digits are zero-padded,
        // e.g. 09:50AM.
        return String.format("%02d:%02d%s", c.get(Calendar.HOUR), c.get(Calendar.MINUTE),
                c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
    }

    /** The app leaves the seconds as they were when it scheduled: compared to the minute. */
    private static void assertAt(long expected, ShadowAlarmManager.ScheduledAlarm alarm) {
        assertNotNull(alarm);
        // Integer division by a minute drops the seconds: 11:45:00 and 11:45:37 compare equal.
        assertEquals(expected / MINUTE, alarm.getTriggerAtMs() / MINUTE);
    }

    private ShadowNotificationManager notifications() {
        return Shadows.shadowOf(app.getSystemService(NotificationManager.class));
    }

    private void assertTask(boolean morning, String name, int status) {
        List<TaskStatus> tasks = TaskDbHandler.getAllTasks(morning);
        // Exactly one row must exist in the chosen list, morning or before-bed.
        assertEquals(1, tasks.size());
        assertEquals(name, tasks.get(0).getTaskName());
        assertEquals(status, (int) tasks.get(0).getTaskStatus());
    }

    private Intent nextActivity(Class<?> cls) {
        Intent i;
        // Starts of other classes are taken off the queue and lost, so a later call cannot find
        // them.
        while ((i = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private Intent nextService(Class<?> cls) {
        Intent i;
        while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Time passes on the device, frame by frame. */
    private static void pass(long millis) {
        // Fixed 50 ms steps: 1000 ms runs 20 idles, and a length not divisible by 50 rounds up,
        // e.g. 1010 runs 21.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The screen comes up and is drawn before the user taps it. */
    private static <T extends android.app.Activity> T show(Class<T> cls, Intent intent) {
        // setup creates, starts and resumes the activity; a second then passes so its first frames
        // are drawn.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        pass(1000);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
