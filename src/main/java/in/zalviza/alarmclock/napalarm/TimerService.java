package in.zalviza.alarmclock.napalarm;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import in.zalviza.alarmclock.alarmhandlers.AlarmScheduler;
import in.zalviza.alarmclock.alarmhandlers.AlarmType;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.napalarm.model.NapStateTime;
import in.zalviza.alarmclock.napalarm.model.NapTimeRange;
import in.zalviza.alarmclock.notification.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Service for core nap alarm functionality
 * Handles the timer, shows a notification of the nap in progress and allows extending the nap.
 */

public class TimerService extends Service {

    public static final String LOG_TAG = "TimerService";

    private MediaPlayer mediaPlayer;

    CountDownTimer countDownTimer;
    private float volume = 0;


    private Handler handler = new Handler();

    NapAlarmItem napAlarm;

    long remainingMillis = 0;
    int totalMinutes;


    TimerState state = TimerState.IDLE;

    private final IBinder binder = new LocalBinder();

    /**
     * Replaces the main-thread handler from the field initializer with one on a background
     * HandlerThread; isRunning stays true until onDestroy.
     */
    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("alarm_service");
        thread.start();

        handler = new Handler(thread.getLooper());
        isRunning = true;
    }

    public static boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A service recreated after the system killed it (START_STICKY) gets a null intent.
        Bundle extras = intent != null ? intent.getExtras() : null;
        // An ID extra starts that alarm, loaded fresh from the database; the action check below
        // still runs for the same intent.
        if (extras != null) {
            // Check for an ID in the bundle
            if (extras.containsKey("KEY_ACTIVE_NAP_ALARM_ID")) {
                long id = extras.getLong("KEY_ACTIVE_NAP_ALARM_ID");
                NapAlarmItem alarm = DbUtil.getNapAlarmById(id);

                startAlarm(alarm);
            }
        }


        handleIntent(intent);

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {

        // Intents without an action, such as the plain start from TimerLauncher, only carry the ID
        // extra; a sticky restart has no intent.
        if (intent == null || intent.getAction() == null) return;

        if (intent.getAction().equalsIgnoreCase(NapActions.addTenAction)) {
            // handle extend nap action
            extendNap();

        } else if (intent.getAction().equalsIgnoreCase(NapActions.dismissAction)) {
            //stop count down and nap altogether
            if (countDownTimer != null) countDownTimer.cancel();
            if (napAlarm != null) TimerLauncher.setAlarmActive(napAlarm, false);

            setState(TimerState.IDLE, 0);
            // Drop the foreground notification before stopping so it does not linger.
            stopForeground(true);
            stopSelf();

        } else if (intent.getAction().equalsIgnoreCase(NapActions.notificationAction)) {
            //open app
            Log.i(LOG_TAG, "Received nap notification.");
            startActivity(new Intent(this, MainActivity.class));
        }

    }

    /**
     * Adds the extend minutes to both the remaining time and totalMinutes. Example: 10 extra
     * minutes with 90,000 ms left gives 690,000 ms.
     */
    public void extendNap() {
        //extend nap - get remaining millis and total time
        long newTime = NotificationHelper.getInstance().getSnoozeMinutes(napAlarm) * 1000 * 60 + remainingMillis;

        totalMinutes += NotificationHelper.getInstance().getSnoozeMinutes(napAlarm);

        //if active, then update alarm
        if (state == TimerState.RUNNING || state == TimerState.RESUMED) {

            // Reached while counting down; in PAUSED the longer time waits in remainingMillis for
            // resumeNap.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            startCountDown(newTime);
        }
        remainingMillis = newTime;

        // active=false makes TimerFragment treat this as a progress update, not a stop request.
        EventBus.getDefault().post(new NapTimeRange(newTime, totalMinutes * 1000 * 60, false));

        // update notification
        showNotification(newTime);

    }

    /**
     * Replaces any running countdown and ticks every 1000 ms; callbacks arrive on the looper of
     * the thread that builds the timer.
     */
    private void startCountDown(long time) {
        //cancel any running counter
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        //start anew
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishNap();
            }


        };
        countDownTimer.start();
        showNotification(time);
    }

    private void finishNap() {

        // Hands over to the alarm service before going idle, so the ring starts even though this
        // service stops right after.
        AlarmScheduler.startAlarmService(TimerService.this, 0, AlarmType.TIMER);

        setState(TimerState.IDLE, 0);

        stopForeground(true);
        stopSelf();
    }

    /**
     * Called once per tick; the total comes from totalMinutes, so extensions are included.
     * Example: 25 minutes gives 1,500,000 ms.
     */
    private void updateRemaining(long millis) {
        long time = totalMinutes * 1000 * 60;

        //1. update notification
        remainingMillis = millis;
        showNotification(millis);

        //2. notify listeners to update views with current and total milliseconds
        EventBus.getDefault().post(new NapTimeRange(millis, time, false));
    }

    private void setState(TimerState state, long time) {
        this.state = state;

        // TimerFragment listens for NapStateTime to refresh its buttons and progress.
        EventBus.getDefault().post(new NapStateTime(state, time));
    }

    public void resumeNap() {
        //start countdown timer with remainingMillis

        if (napAlarm != null) {
            TimerLauncher.setAlarmActive(napAlarm, true);
            // The countdown restarts only with time left, but the state becomes RESUMED either
            // way.
            if (remainingMillis > 0) {
                startCountDown(remainingMillis);
            }
            setState(TimerState.RESUMED, remainingMillis);
        }
    }

    /**
     * remainingMillis holds the value from the last tick, so resuming can repeat up to about one
     * second.
     */
    public void pauseNap() {
        //stop timer, save remainingMillis
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (napAlarm != null) {
            TimerLauncher.setAlarmActive(napAlarm, false);
        }
        setState(TimerState.PAUSED, remainingMillis);
    }

    /**
     * Deactivates and forgets the alarm, so getTotalMillis falls back to remainingMillis, which is
     * now 0.
     */
    public void clearNap() {

        //stop countdown, set actives to false ,reset remainingMillis
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (napAlarm != null) {
            TimerLauncher.setAlarmActive(napAlarm, false);
            napAlarm = null;
        }
        remainingMillis = 0;
        setState(TimerState.IDLE, remainingMillis);

        stopForeground(true);
        stopSelf();
    }

    public void startAlarm(NapAlarmItem alarm) {

        // Alarms are told apart by duration; only a different duration marks the previous one
        // inactive in the database.
        if (napAlarm != null && napAlarm.getDuration() != alarm.getDuration()) {
            //selected alarm is different from current one, cancel the current one
            TimerLauncher.setAlarmActive(napAlarm, false);
            napAlarm = null;
        }

        napAlarm = alarm;
        alarm.setUsedCounts(alarm.getUsedCounts() + 1);
        // Persists the incremented usedCounts together with the active flag.
        TimerLauncher.setAlarmActive(alarm, true);

        if (napAlarm != null) {
            //minutes
            totalMinutes = napAlarm.getDuration();

            // Minutes to ms: 10 minutes gives 600,000.
            startCountDown(totalMinutes * 60 * 1000);
            setState(TimerState.RUNNING, totalMinutes * 60 * 1000);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (countDownTimer != null) countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        // Ends the HandlerThread started in onCreate.
        handler.getLooper().quitSafely();

        isRunning = false;
    }


    public long getRemainingMillis() {
        return remainingMillis;
    }

    public long getTotalMillis() {
        // Uses the stored duration, not totalMinutes, so extensions are not counted here.
        return napAlarm != null ? napAlarm.getDuration() * 60 * 1000 : remainingMillis;
    }

    /**
     * Calls startForeground with the same notificationId each time, which updates the one
     * notification in place and keeps the service in the foreground.
     */
    public void showNotification(long time) {

        //build the nap notification and keep the service in foreground

        Notification notification = NotificationHelper.getInstance().buildTimerNotification(this, time, napAlarm);

        startForeground(NapActions.notificationId,
                notification);

    }

    public TimerState getState() {
        return state;
    }

    /**
     * Same-process binding only: hands the service instance itself to the client.
     */
    public class LocalBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }
}
