/*
 * Counts down one snooze and then restarts the alarm: the bedtime service if the saved flag is
 * set, otherwise the general alarm service for the saved alarm id, before stopping itself. The
 * snooze length comes from settings. The on flag and start time are kept in Prefs, so a later
 * start resumes a snooze that was still running. Alarm id and bedtime flag are saved the same way
 * for a restart without an intent.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.Calendar;

public class SnoozeService extends Service {


    /**
     * In milliseconds; onStartCommand sets it before each start, and startSnooze's timer runs for it.
     */
    private int snoozeMillis = 5 * 60 * 1000;

    CountDownTimer snoozeTimer;
    private final String alarmIdKey = "KEY_SNOOZE_SERVICE_ALARM_ID";
    private final String bedtimeKey = "KEY_SNOOZE_SERVICE_IS_BEDTIME";
    private boolean bedtime = false;
    private int alarmId = -1;

    public SnoozeService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bedtime = extras.getBoolean("IS_BEDTIME_SLEEP_ALARM");
                alarmId = extras.getInt("KEY_ALARM_ID");
                Prefs.putInt(this, alarmIdKey, alarmId);
                Prefs.putBoolean(this, bedtimeKey, bedtime);
            }
        } else {
            bedtime = Prefs.getBoolean(this, bedtimeKey);
            alarmId = Prefs.getInt(this, alarmIdKey);

        }
        // Minutes to milliseconds. Example: 10 gives 600000. With no length stored (0) the snooze
        // lasts five minutes.
        int snoozeMinutes = QuickAlarmApp.getSettings().getSettings().getSnoozeDuration();
        snoozeMillis = (snoozeMinutes > 0 ? snoozeMinutes : 5) * 1000 * 60;
        // Must follow the line above: remainingSnoozeMillis measures the elapsed time against the
        // full length from settings.
        restoreSnoozeState();
        startSnooze();
        return START_STICKY;
    }

    public static final String TAG = SnoozeService.class.getSimpleName();

    // Picks up a snooze that was already running before the service was restarted
    private void restoreSnoozeState() {
        // A new start while the flag is still set also resumes the old snooze's remaining time
        // instead of a full one; an expired one (-1) keeps the full length.
        if (Prefs.getBoolean(this, "SNOOZE_IS_ON_KEY")) {
            long lastStarted = Prefs.getLong(this, "SNOOZE_LAST_STARTED_KEY");
            int snoozeLeft = remainingSnoozeMillis(lastStarted);
            if (snoozeLeft > 0) {
                snoozeMillis = snoozeLeft;
            }
        }
    }

    private void onSnoozeEnd() {
        // Cleared first so a later start begins a full snooze instead of resuming this one.
        Prefs.putBoolean(this, "SNOOZE_IS_ON_KEY", false);

        if (bedtime) {
            BedtimeAlarmHelper.startBedtimeService(this);
        } else {
            AlarmScheduler.startAlarmService(this, alarmId, AlarmType.GENERAL_ALARM);
        }
        Log.i(TAG, "Alarm activity started " + snoozeMillis);
        stopSelf();
    }

    private int remainingSnoozeMillis(long lastStartedInMillis) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Returns the milliseconds of the snooze still left, or -1 once it has run out.
        int snoozeLeft = snoozeMillis - AlarmUtils.secondsBetween(lastStartedInMillis, currentTime) * 1000;
        return (snoozeLeft > 0) ? snoozeLeft : -1;
    }

    private void startSnooze() {
        // Cancelling first keeps one countdown; the new one runs for this start's snoozeMillis.
        if (snoozeTimer != null)
            snoozeTimer.cancel();
        snoozeTimer = new CountDownTimer(snoozeMillis, 2500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Snooze period left " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                onSnoozeEnd();
            }
        };
        snoozeTimer.start();
        // The start time is recorded at each start, so a resumed snooze is measured from its
        // resume; the flag stays set until onSnoozeEnd.
        long millis = Calendar.getInstance().getTimeInMillis();
        Prefs.putBoolean(this, "SNOOZE_IS_ON_KEY", true);
        Prefs.putLong(this, "SNOOZE_LAST_STARTED_KEY", millis);

        Log.i(TAG, "Snooze started for period " + snoozeMillis);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
