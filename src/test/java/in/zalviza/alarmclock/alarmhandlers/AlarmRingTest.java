/*
 * Drives the alarm path end to end through the app's own entry points. Alarms are saved through
 * model.Alarm's click handlers and fired through the shadow AlarmManager. Their started services
 * are run by runServices, and each ring screen is built from the intent the app started. The
 * services map and the player field carry state from step to step, so a test keeps the order save,
 * fire, click. Time moves only when the main looper is advanced, or idleRingThread runs
 * AlarmService's own thread.
 */
package in.zalviza.alarmclock.alarmhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarms.AlarmEditViewModel;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.model.Alarm;
import in.zalviza.alarmclock.settings.SettingsViewModel;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class name, so a second start reaches the instance already
     * created, and a stop removes it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ShadowAlarmManager alarmManager;
    /**
     * The most recently created MediaPlayer; each new ring replaces it.
     */
    private MediaPlayer player;

    @Before
    public void device() {
        alarmManager = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // The device has every sound it is asked for; the test keeps the player it makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    @Test
    public void savedAlarmRingsAtItsTimeAndStopEndsIt() {
        Calendar hourAgo = hoursAgo(1);
        save(hourAgo, false, false);

        ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        // With the alarm an hour in the past, the ring is tomorrow: at 14:20:33, an alarm saved
        // for 13:20 is scheduled for 13:20:00.000 the next day.
        assertEquals(nextRing(hourAgo), scheduled.triggerAtTime);

        AlarmActivity screen = fire(scheduled);
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals("Alarm", text(screen, R.id.tvBedTimeReminders));

        click(screen, R.id.llStopAlarm);
        assertTrue(screen.isFinishing());
        // runServices destroyed AlarmService after the stop, removing it from the map.
        assertFalse(services.containsKey(AlarmService.class.getName()));
        assertFalse(player.isPlaying());
    }

    @Test
    public void snoozeRingsTheSameAlarmAgainWhenOver() {
        Calendar at = hoursAgo(1);
        save(at, false, false);
        AlarmActivity screen = fire(alarmManager.peekNextScheduledAlarm());

        click(screen, R.id.llSnooze);
        assertTrue(screen.isFinishing());
        assertFalse(player.isPlaying());
        assertTrue(services.containsKey(SnoozeService.class.getName()));

        // Five minutes ends the snooze with the settings left untouched;
        // snoozeLastsTheStoredSnoozeLength needs ten after storing 10.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        runServices();
        assertTrue(player.isPlaying());
        AlarmActivity again = nextScreen();
        assertEquals("Alarm", text(again, R.id.tvBedTimeReminders));
        assertEquals("Snooze", text(again, R.id.tvSnooze));
    }

    @Test
    public void oneShotAlarmIsOffAfterRingingWhileRepeatingOneIsScheduledForItsNextDay() {
        Calendar oneShot = hoursAgo(1);
        Calendar daily = hoursAgo(2);
        save(oneShot, false, false);
        save(daily, true, true);

        // Each scheduled alarm, the one-shot and the daily one alike, is fired and stopped in the
        // shadow's list order.
        for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            click(fire(alarm), R.id.llStopAlarm);
        }

        assertFalse(stored(oneShot).getIsActive());
        assertTrue(stored(daily).getIsActive());
        // The one-shot alarm is no longer scheduled; the daily one is, for tomorrow at its time.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(nextRing(daily), alarmManager.getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void bootSchedulesTheStoredActiveAlarmsAndTheBedtime() {
        Calendar at = hoursAgo(1);
        save(at, false, false);
        AlarmItem off = new AlarmItem(); // stored inactive, a minute after the active one
        // HOUR gives the 12-hour hour as save stores it; minute 59 wraps to 0 in the same hour,
        // e.g. 3:59 gives 3:00.
        off.setHour(at.get(Calendar.HOUR));
        off.setMin((at.get(Calendar.MINUTE) + 1) % 60);
        off.setIsAm(at.get(Calendar.AM_PM) == Calendar.AM);
        DbUtil.insertOrUpdateAlarm(off);
        Prefs.putString(app, "KEY_BED_TIME", "{\"bedtimeHour\":10,\"bedtimeMin\":30,\"isBedTimeAm\":false,"
                + "\"alarmHour\":6,\"alarmMin\":30,\"isAlarmAm\":true,\"isActive\":true}");
        ShadowAlarmManager.reset(); // the reboot clears AlarmManager

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // A TreeMap keyed by request code sorts ascending, so the saved alarm's id must sort
        // before 1557 and 1558; the inactive alarm's code is absent.
        Map<Integer, Long> ringAt = new TreeMap<>();
        for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            ringAt.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime);
        }
        int id = AlarmUtils.minutesOfDay(stored(at));
        assertEquals(Arrays.asList(id, 1557, 1558), new ArrayList<>(ringAt.keySet()));
        assertEquals(nextRing(at), (long) ringAt.get(id));
    }

    @Test
    public void unansweredAlarmStopsRingingAfterItsRingTime() {
        Calendar at = hoursAgo(1);
        save(at, false, false);
        AlarmActivity screen = fire(alarmManager.peekNextScheduledAlarm());

        // getDuration is taken as seconds here, and the looper runs through the whole ring time
        // without any tap.
        ShadowLooper.idleMainLooper(AlarmType.GENERAL_ALARM.getDuration(), TimeUnit.SECONDS);
        // nextScreen cleared the earlier starts, so this AlarmActivity start happened during the
        // ring time.
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // runServices was not called, so the controller is still in the map, and its shadow shows
        // the service stopped itself.
        assertTrue(shadowOf(services.get(AlarmService.class.getName()).get()).isStoppedBySelf());
    }

    @Test
    public void firingRingsNothingForAnUnknownIdOrARepeatingAlarmOffToday() {
        Calendar at = hoursAgo(1);
        save(at, true, false); // repeating, on no day
        int id = AlarmUtils.minutesOfDay(stored(at));

        // One past the saved id, with 1439 wrapping to 0, names no stored alarm: e.g. id 800 sends
        // 801.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("KEY_ALARM_ID", (id + 1) % (24 * 60)));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        // The real alarm fires, but the repeating alarm has no day on, so nothing starts; it stays
        // active and is scheduled again for its next ring.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(stored(at).getIsActive());
        assertEquals(nextRing(at), alarmManager.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void switchingAnAlarmOffCancelsIt() {
        Calendar at = hoursAgo(1);
        save(at, false, false);

        // The view model writes the change and cancels the alarm, leaving AlarmManager empty.
        new AlarmEditViewModel(stored(at)).setActive(false, app); // the row's switch
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertFalse(stored(at).getIsActive());
    }

    @Test
    public void ringFollowsTheSoundVolumeAndVibrationSettings() {
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        Calendar at = hoursAgo(1);
        save(at, true, true);
        QuickAlarmApp.setRingtone(""); // none chosen; gradual volume and vibration are on by default

        AlarmActivity screen = fire(alarmManager.peekNextScheduledAlarm());
        // The volume steps and vibrations run on AlarmService's own thread, so that thread is
        // idled before each check.
        idleRingThread();
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                shadowOf(player).getDataSource());
        // With gradual volume on, the ring starts at 0 and is checked at about 0.01 after 600 ms.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertTrue(vibrator.isVibrating());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleRingThread();
        assertEquals(0.01f, shadowOf(player).getLeftVolume(), 0.001f);
        click(screen, R.id.llStopAlarm);
        // A second passes so the stop finishes before the same daily alarm is fired again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        String song = "content://media/internal/audio/media/7";
        QuickAlarmApp.setRingtone(song);
        // The player volume follows as a fraction: 50 gives 0.5, as checked below.
        QuickAlarmApp.setVolume(50); // as the volume bar stores 50 %
        SettingsViewModel settings = new SettingsViewModel(app);
        settings.setRamping(false); // the gradual volume switch
        settings.setVibrate(false); // the vibration switch
        settings.saveSettings();

        // The alarm is daily, so it was scheduled again and can be fired a second time.
        fire(alarmManager.peekNextScheduledAlarm());
        idleRingThread();
        assertEquals(DataSource.toDataSource(app, Uri.parse(song)), shadowOf(player).getDataSource());
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void snoozeLastsTheStoredSnoozeLength() {
        SettingsViewModel settings = new SettingsViewModel(app);
        settings.setSnoozeDuration(10); // stored as the snooze length, in minutes
        settings.saveSettings();
        save(hoursAgo(1), false, false);
        click(fire(alarmManager.peekNextScheduledAlarm()), R.id.llSnooze);

        // After five minutes nothing rings; after ten in all, the snoozed alarm plays.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        runServices();
        assertFalse(services.containsKey(AlarmService.class.getName()));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        runServices();
        assertTrue(player.isPlaying());
    }

    @Test
    public void anUnreadableRingtoneRingsTheDefaultSoundOnTheAlarmStreamAtFullVolume() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Both streams are set below their maximum first, so the checks can show the alarm stream
        // raised and the music stream left at 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        String deleted = "content://media/internal/audio/media/9";
        // setDataSource on this URI now throws the IOException, as it would for a deleted file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(deleted)), new IOException("deleted"));
        QuickAlarmApp.setRingtone(deleted);
        save(hoursAgo(1), false, false);

        fire(alarmManager.peekNextScheduledAlarm());
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theWakeAlarmFiringWhileAnAlarmRingsReplacesItsSound() {
        save(hoursAgo(1), false, false);
        fire(alarmManager.peekNextScheduledAlarm());
        // The first ring's player is kept; the wake alarm's ring creates another, and the first
        // must end released.
        MediaPlayer first = player;
        String json = "{\"bedtimeHour\":10,\"bedtimeMin\":30,\"isBedTimeAm\":false,"
                + "\"alarmHour\":6,\"alarmMin\":30,\"isAlarmAm\":true,\"isActive\":true}";
        Prefs.putString(app, "KEY_BED_TIME", json); // as the bedtime screen saves and schedules it
        BedtimeAlarmHelper.rescheduleBedtime(app, new Gson().fromJson(json, BedtimeModel.class), false);

        fire(Host.scheduledAlarm(1558));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player.isPlaying());
    }

    /** Lets AlarmService's own thread run what is due (its volume steps and vibrations). */
    private static void idleRingThread() {
        // Only a live thread of that name is idled; idle runs what is due without moving the
        // clock, so work queued for later stays queued.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("alarm_service".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static Calendar hoursAgo(int hours) {
        Calendar at = Calendar.getInstance();
        // Crosses midnight when needed: at 00:30, hoursAgo(1) is 23:30 yesterday, which still
        // names 23:30 as the stored time.
        at.add(Calendar.HOUR_OF_DAY, -hours);
        return at;
    }

    private static AlarmItem stored(Calendar at) {
        for (AlarmItem item : DbUtil.getAllAlarms()) {
            // Matches on the 12-hour hour, minute and AM flag as save stored them; the first match
            // is returned, and no match fails the test.
            if (item.getHour() == at.get(Calendar.HOUR) && item.getMin() == at.get(Calendar.MINUTE)
                    && item.getIsAm() == (at.get(Calendar.AM_PM) == Calendar.AM)) {
                return item;
            }
        }
        throw new AssertionError("not stored");
    }

    private void save(Calendar at, boolean repeat, boolean everyDay) {
        // The add-alarm dialog's model, driven by the same handlers its labels call; saving both
        // stores and schedules the alarm, since the tests then find it in AlarmManager.
        Alarm dialog = new Alarm(new AlarmItem());
        dialog.setHour(at.get(Calendar.HOUR));
        dialog.setMinute(at.get(Calendar.MINUTE));
        dialog.setAmPm(at.get(Calendar.AM_PM) == Calendar.AM);
        // A throwaway view passed where the handlers expect the tapped label.
        View label = new View(app);
        if (everyDay) {
            // The labels Monday to Sunday (see model.Alarm for which method each calls).
            dialog.onMondayClick(label);
            dialog.onTuesdayClick(label);
            dialog.onWednesdayClick(label);
            dialog.onThursdayClick(label);
            dialog.onFridayClick(label);
            dialog.onSaturdayClick(label);
            dialog.onSundayClick(label);
        }
        if (repeat) {
            dialog.onRepeatClick(label); // the Repeat label
        }
        dialog.onSaveClick(label); // the Save label
    }

    private static long nextRing(Calendar at) {
        Calendar ring = (Calendar) at.clone();
        // Zeroed to the whole minute, and a passed time moves to tomorrow: e.g. at 14:20, a time
        // of 13:20:41 gives 13:20:00 tomorrow.
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        if (ring.getTimeInMillis() < System.currentTimeMillis()) {
            ring.add(Calendar.DAY_OF_YEAR, 1);
        }
        return ring.getTimeInMillis();
    }

    /** AlarmManager's part: the alarm fires; then the system runs the services it asked for. */
    private AlarmActivity fire(ScheduledAlarm alarm) {
        // fireAlarm sends the broadcast, idling runs the receiver, and runServices starts the
        // services it asked for; nextScreen then reads the AlarmActivity start these recorded.
        alarmManager.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        runServices();
        return nextScreen();
    }

    private AlarmActivity nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
        // Cleared so the next call sees only later starts; setup creates, starts and resumes the
        // screen.
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    private void click(AlarmActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Half a second lets the click's posted work run before the services are handled.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        runServices();
    }

    private static String text(AlarmActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The system's part: stopped services are destroyed, started ones created once and given each intent. */
    private void runServices() {
        Intent intent;
        // Stops are handled before starts, so a service stopped and started in the same step is
        // built anew rather than reused.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(serviceClass(name), intent).create());
            }
            // Every start is delivered with flags 0 and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            // The class comes from the intent's component name; one not on the class path fails
            // the test as an AssertionError.
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
