/*
 * Runs the nap timer from the timer screen against a TimerService whose start requests the test
 * delivers itself. deliverStartedTimerService drains queued TimerService starts into
 * onStartCommand, standing in for the system. advance() moves the main looper's clock so ticks,
 * notification updates and the end of a nap happen. Helpers find views by their exact shown text
 * and tap them, tap the circular bar at an angle, and fire notification actions. The last tests
 * call the view models and the notification helper directly to check the minute/progress mapping,
 * the snooze tiers and the duration labels.
 */
package in.zalviza.alarmclock.napalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarmhandlers.AlarmActivity;
import in.zalviza.alarmclock.alarmhandlers.AlarmService;
import in.zalviza.alarmclock.alarmhandlers.AlarmType;
import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.notification.NotificationHelper;
import in.zalviza.alarmclock.ui.CircularSeekBar;
import in.zalviza.alarmclock.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The nap timer as a user runs it: the timer screen (home of the bottom navigation) binds
 * TimerService, its buttons and presets drive the nap, the notification's actions reach the
 * service as the system delivers them, and the end hands over to the timer alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class NapTimerTest {

    /**
     * Assigned inside openTimerScreen, so a test must call it before using any of these fields.
     */
    private Context app;
    /**
     * The instance returned when the timer service is bound; start requests are passed straight to
     * it.
     */
    private TimerService service;
    private TimerFragment timer;
    /**
     * Kept so tests can pause, stop and restart the same activity.
     */
    private ActivityController<MainActivity> screen;

    /** The launcher's main screen, then home of the bottom navigation: the timer screen. */
    private void openTimerScreen() {
        app = RuntimeEnvironment.getApplication();
        // The device's animator scale set to off, so the screen's long colour animation does not
        // step through every frame while a nap runs.
        ValueAnimator.setDurationScale(0f);
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\"}");
        // Bound before the activity is built, so the screen connects to this same instance.
        service = Host.bindTimerService();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        ShadowLooper.idleMainLooper();
        // The home tab swaps in the timer screen; the idle after it completes the transaction
        // before the fragment is looked up.
        activity.findViewById(R.id.navigation_home).performClick();
        ShadowLooper.idleMainLooper();
        timer = (TimerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flFragment);
        // Setup may have asked to start TimerService; those starts are delivered now, so the
        // service is in its started state before any test step.
        deliverStartedTimerService();
    }

    @After
    public void restoreAnimatorScale() {
        // The duration scale is global and static, so it is reset after every test to keep the
        // zero scale from reaching other tests.
        ValueAnimator.setDurationScale(1f);
    }

    /** The system's part: every start of TimerService reaches its onStartCommand. */
    private void deliverStartedTimerService() {
        // Consumes queued starts only while the next one is for TimerService. Any other start,
        // such as AlarmService at the end of a nap, stays queued for the test to read.
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null
                && intent.getComponent().getClassName().equals(TimerService.class.getName())) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Every delivery uses flags 0 and start id 1; the same instance handles each one.
            service.onStartCommand(intent, 0, 1);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void advance(Duration duration) {
        // Runs all main-looper work due within the span of simulated time, including the timer's
        // ticks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The shown view in the tree whose text is exactly this, as a user finds it. */
    private static TextView shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The framework search can match views whose text only contains the query, so the loop
        // keeps the first shown view whose text is exactly equal.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        // Null when no shown view has that exact text. Tests assert on this to tell whether a
        // label or button is present.
        return null;
    }

    /** A tap, and the next frames, in which the bindings follow. */
    private static void tap(View view) {
        view.performClick();
        // The 100 ms lets the screen's bindings update the views before the next lookup.
        advance(Duration.ofMillis(100));
    }

    private void click(String text) {
        tap(shown(timer.getView(), text));
    }

    /** A tap on the cell of the preset grid that shows this duration. */
    private void tapPreset(String duration) {
        // The click goes to the label's parent, the grid cell, rather than to the label.
        tap((View) shown(timer.alarmList, duration).getParent());
    }

    /** A tap on the ring of the circular bar, this many degrees clockwise from its top. */
    private void tapTimeBar(double degrees) {
        CircularSeekBar bar = timer.timeBar;
        // The ring lies 15 dp inside the bar's edge. With screen y pointing down, 270° points to
        // the top, and adding degrees turns clockwise.
        double radius = bar.getWidth() / 2f - 15 * bar.getResources().getDisplayMetrics().density;
        double angle = Math.toRadians(270 + degrees);
        float x = (float) (bar.getWidth() / 2f + radius * Math.cos(angle));
        float y = (float) (bar.getHeight() / 2f + radius * Math.sin(angle));
        // A down and an up at the same point with no move in between, so the bar sees a single
        // tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        advance(Duration.ofMillis(100));
    }

    /** The duration label inside the circular bar (the preset grid may show the same text). */
    private String durationLabel() {
        ViewGroup frame = (ViewGroup) timer.timeBar.getParent();
        // The label is the second child of the bar's parent frame. This is used because the preset
        // grid can show the same text.
        return ((TextView) frame.getChildAt(1)).getText().toString();
    }

    private Notification napNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the nap's notification id; null once the notification is cancelled, which
        // the stop and dismiss checks rely on.
        return Shadows.shadowOf(manager).getNotification(NapActions.notificationId);
    }

    /** A tap on the notification's action, delivered to the service as the system does. */
    private void tapNotificationAction(String title) throws Exception {
        for (Notification.Action action : napNotification().actions) {
            if (action.title.toString().equals(title)) {
                // Sending the action's pending intent only queues a start of TimerService; the
                // delivery below passes it to the service.
                action.actionIntent.send();
            }
        }
        deliverStartedTimerService();
    }

    @Test
    public void startingATenMinuteNapRunsTheServiceAndPostsItsNotification() {
        openTimerScreen();
        // The screen opens at a 10-minute duration.
        assertEquals("10 min", durationLabel());
        int presets = timer.adapter.getItemCount();

        click("Start");
        advance(Duration.ofSeconds(60));

        assertEquals(TimerState.RUNNING, service.getState());
        // After 60 s of a 10-minute nap, 540000 ms remain, within one second.
        assertEquals(540000, service.getRemainingMillis(), 1000);
        Notification notification = napNotification();
        assertEquals(NapActions.notificationId, Shadows.shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Timer active", Shadows.shadowOf(notification).getContentTitle());
        // The expected text ends in a space and must match exactly, as in the status check below.
        assertEquals("08m 59s ", Shadows.shadowOf(notification).getContentText());
        assertEquals("Add 5 min", notification.actions[0].title);
        assertEquals("Dismiss", notification.actions[1].title);
        // The status text follows the ticks, and the nap is kept as a preset.
        assertNotNull(shown(timer.getView(), "08m 59s "));
        // Starting a nap adds it to the preset grid.
        assertEquals(presets + 1, timer.adapter.getItemCount());
    }

    @Test
    public void pauseResumeAndStopChangeTheServiceState() {
        openTimerScreen();
        click("Start");
        advance(Duration.ofSeconds(60));

        click("Pause");
        long paused = service.getRemainingMillis();
        advance(Duration.ofSeconds(60));
        assertEquals(TimerState.PAUSED, service.getState());
        // While paused, 60 more seconds of ticks leave the remaining time unchanged.
        assertEquals(paused, service.getRemainingMillis());

        click("Resume");
        advance(Duration.ofSeconds(30));
        assertEquals(TimerState.RESUMED, service.getState());
        // After resuming, the state is RESUMED rather than RUNNING, and 30 s have been taken off
        // the paused value.
        assertEquals(paused - 30000, service.getRemainingMillis(), 1000);

        click("Pause");
        // Stop is tapped while paused. Afterwards the service is idle, its notification is gone
        // and Start is shown again.
        click("Stop");
        assertEquals(TimerState.IDLE, service.getState());
        assertNull(napNotification());
        assertNotNull(shown(timer.getView(), "Start"));
    }

    @Test
    public void notificationActionsExtendTheNapBySnoozeMinutesAndDismissIt() throws Exception {
        openTimerScreen();
        click("Start");
        advance(Duration.ofSeconds(10));
        long before = service.getRemainingMillis();
        tapNotificationAction("Add 5 min");
        // The 10-minute nap falls below 60 minutes, so the action adds 5 minutes, per the snooze
        // tiers tested below.
        assertEquals(before + 5 * 60000, service.getRemainingMillis(), 1000);

        // After a pause and resume the nap is counting down again, and an extension holds
        // through the next ticks.
        click("Pause");
        click("Resume");
        before = service.getRemainingMillis();
        tapNotificationAction("Add 5 min");
        advance(Duration.ofSeconds(10));
        // The extension holds: 5 minutes are added and only the 10 s of ticks since then are taken
        // off.
        assertEquals(before + 5 * 60000 - 10000, service.getRemainingMillis(), 1000);
        assertEquals(TimerState.RESUMED, service.getState());

        tapNotificationAction("Dismiss");
        assertEquals(TimerState.IDLE, service.getState());
        assertNull(napNotification());
    }

    @Test
    public void leavingTheScreenAndReturningStartsAndBindsTheServiceAgain() {
        openTimerScreen();
        // Left while idle: the service stops itself and is unbound.
        screen.pause().stop();
        // Stopping the screen while idle makes the service stop itself and drops the binding.
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        // Coming back queues a new TimerService start and binds once again, giving exactly one
        // connection.
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertNotNull(start);
        assertEquals(TimerService.class.getName(), start.getComponent().getClassName());
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aServiceTheSystemRecreatesWithoutAnIntentWaitsIdle() {
        // A service created without a start request from the screen; a null intent must leave it
        // IDLE instead of failing.
        TimerService restarted = Robolectric.buildService(TimerService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertEquals(TimerState.IDLE, restarted.getState());
    }

    @Test
    public void theEndOfANapPickedOnTheBarStartsTheTimerAlarm() {
        openTimerScreen();
        // Two degrees from the top gives the first step: progress 0, which progressToMinutes maps
        // to 1 minute.
        tapTimeBar(2);
        assertEquals("01 min", durationLabel());
        click("Start");
        // 61 s is enough to finish the 1-minute nap and run its end handling.
        advance(Duration.ofSeconds(61));

        assertEquals(TimerState.IDLE, service.getState());
        assertNull(napNotification());
        // The end of the nap leaves an AlarmService start queued, whose type extra is the TIMER
        // ordinal.
        Intent ring = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), ring.getComponent().getClassName());
        assertEquals(AlarmType.TIMER.ordinal(), ring.getIntExtra("ALARM_SERVICE_TYPE_KEY", -1));

        // The system runs AlarmService, which opens AlarmActivity.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Timer Finished", ((TextView) alarm.findViewById(R.id.tvAlarmTime)).getText().toString());
    }

    @Test
    public void aPresetTapSetsTheDurationOrAsksWhileANapRuns() {
        openTimerScreen();
        tapPreset("30 min");
        assertEquals("30 min", durationLabel());
        // 30 minutes sits at progress 25, the first 5-minute step.
        assertEquals(25, timer.timeBar.getProgress());

        click("Start");
        // While a nap runs, a preset tap opens a dialog and leaves the 30 minutes in place. Only
        // the positive button restarts the nap at 20 minutes, still RUNNING.
        tapPreset("20 min");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(30 * 60000, service.getRemainingMillis(), 1000);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(TimerState.RUNNING, service.getState());
        assertEquals(20 * 60000, service.getRemainingMillis(), 1000);
    }

    @Test
    public void eachNapStartedFromTheScreenIsListedWithItsOwnDuration() {
        openTimerScreen();
        // 45° gives "12 min" and 9° gives "03 min". Each nap is started from the screen, and both
        // must appear in the grid.
        tapTimeBar(45);
        assertEquals("12 min", durationLabel());
        click("Start");
        click("Pause");
        click("Stop");
        tapTimeBar(9);
        assertEquals("03 min", durationLabel());
        click("Start");

        assertNotNull(shown(timer.alarmList, "12 min"));
        assertNotNull(shown(timer.alarmList, "03 min"));
    }

    @Test
    public void progressAndMinutesMapAcrossTheirStepsAndBounds() {
        // A null argument is passed; only the mapping methods are called here.
        NapTimerViewModel model = new NapTimerViewModel(null);
        // 1-minute steps to 25, 5-minute steps to 150, 10-minute steps to 420, 15-minute to 600.
        int[][] steps = {{0, 1}, {24, 25}, {25, 30}, {49, 150}, {50, 160}, {76, 420}, {77, 435}, {88, 600}};
        for (int[] step : steps) {
            assertEquals(step[1], model.progressToMinutes(step[0]));
        }
        for (int progress = 0; progress <= 88; progress++) {
            // Every valid progress survives a round trip through minutes and back.
            assertEquals(progress, model.minutesToProgress(model.progressToMinutes(progress)));
        }
        // Minutes between two steps go to the step below.
        assertEquals(24, model.minutesToProgress(27));
        assertEquals(76, model.minutesToProgress(434));
        // Out-of-range input returns 0 in both directions, on either side of the range.
        assertEquals(0, model.progressToMinutes(-1));
        assertEquals(0, model.progressToMinutes(89));
        assertEquals(0, model.minutesToProgress(-1));
        assertEquals(0, model.minutesToProgress(601));
    }

    @Test
    public void snoozeMinutesGrowWithTheNapLength() {
        // Each pair is a nap length and its expected snooze minutes at a tier edge: below 60 gives
        // 5, 60–119 gives 10, 120–359 gives 15, and 360 or more gives 20.
        int[][] tiers = {{59, 5}, {60, 10}, {119, 10}, {120, 15}, {359, 15}, {360, 20}};
        for (int[] tier : tiers) {
            NapAlarmItem nap = new NapAlarmItem();
            nap.setDuration(tier[0]);
            assertEquals(tier[1], NotificationHelper.getInstance().getSnoozeMinutes(nap));
        }
    }

    @Test
    public void durationLabelsOfTheTimerAndThePresets() {
        NapTimerViewModel timerModel = new NapTimerViewModel(null);
        NapPresetViewModel presetModel = new NapPresetViewModel(new NapAlarmItem());
        // Under an hour the label shows two-digit minutes, as in "05 min". Whole hours drop the
        // minutes, as in "1h". Otherwise minutes are unpadded, as in "2h 5m". The timer and the
        // preset models must produce identical text.
        String[][] labels = {{"5", "05 min"}, {"45", "45 min"}, {"60", "1h"}, {"90", "1h 30m"}, {"125", "2h 5m"}};
        for (String[] label : labels) {
            timerModel.applyDuration(Integer.parseInt(label[0]));
            presetModel.setDuration(Integer.parseInt(label[0]));
            assertEquals(label[1], timerModel.durationText);
            assertEquals(label[1], presetModel.durationText);
        }
    }
}
