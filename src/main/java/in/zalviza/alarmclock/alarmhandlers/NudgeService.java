/*
 * Nudges over a span given by the intent while holding a foreground reminder notification under id
 * 101. If more than 5 minutes remain, a nudge starts at once: nudge plays the alarm sound, with
 * optional vibration and volume ramp, and a 5 s activity timer reopens AlarmActivity every 2.5 s.
 * After that, snoozeNudge silences it and schedules the next nudge on nudgeCycleTimer, after a
 * wait that shrinks from 8 minutes down to 4. Separately, nudgeTimer runs for the whole span, then
 * starts the bedtime service and stops this one. Alarm id and bedtime flag go to Prefs so a
 * restart without an intent can restore them.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.notification.NotificationHelper;
import in.zalviza.alarmclock.utils.Prefs;

public class NudgeService extends Service {

    /**
     * nudgeTimer covers the whole span; nudgeCycleTimer waits out the interval between nudges.
     */
    CountDownTimer nudgeTimer, nudgeCycleTimer;
    int alarmId;
    boolean bedtime;
    /**
     * Read when the service is created, as in AlarmService. Example: 80 percent gives 0.8.
     */
    private final float maxVolumeFactor = QuickAlarmApp.getSettings().getSettings().getVolume() / 100f;
    private MediaPlayer player;
    /**
     * Not reset between nudges, so each nudge starts at the level the previous one reached; with
     * ramping, each 5 s nudge adds roughly eight 0.01 steps.
     */
    private float currentVolume = 0;
    /**
     * Starts at 10 and is lowered in snoozeNudge before each wait, so the first wait is 8 minutes.
     */
    private int nudgeIntervalMinutes = 10;
    /**
     * Read by the activityTimer initializer, which comes after it, so that timer lasts 5000 ms.
     */
    private int initialDelaySeconds = 5;
    private final int defaultDelay = 5;
    /**
     * Set once the chosen sound could not be played, so the default alarm sound plays instead.
     */
    private boolean defaultSound = false;

    /**
     * This service's own Prefs keys, so its saved alarm id and bedtime flag don't share entries
     * with the other services'.
     */
    private final String alarmIdKey = "KEY_NUDGE_SERVICE_ALARM_ID";
    private final String bedtimeKey = "KEY_NUDGE_SERVICE_IS_BEDTIME";

    public NudgeService() {
    }

    private Handler handler = new Handler();
    private Vibrator vibrator;

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("alarm_service");
        thread.start();

        // Vibration and volume loops run on this background thread rather than the main one.
        handler = new Handler(thread.getLooper());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("KEY_CURRENT_STATE") && intent.hasExtra("KEY_TIME_REMAINING")) {
            int status = intent.getIntExtra("KEY_CURRENT_STATE", -1);
            long millis = intent.getLongExtra("KEY_TIME_REMAINING", 0);

            Notification notification = NotificationHelper.getInstance().buildReminderNotification(getBaseContext(), status);
            if (notification != null) {
                startForeground(101, notification);
                startNudge(millis);
            } else {
                // With no notification, the foreground state is dropped, the service keeps
                // running, and no nudge span starts.
                stopForeground(true);
            }

        } else {
            stopForeground(true);
            stopSelf();
        }
        // This runs after either branch, so even a rejected start saves its extras to Prefs.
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

        // After a sticky restart, the null intent stops the service in the branch above, while
        // alarmId and bedtime are still restored.
        return START_STICKY;
    }

    private void startNudge(long millis) {
        // Example: 20 minutes left (1200000 ms) nudges at once. 3 minutes left skips it, and since
        // only snoozeNudge schedules later nudges, none follow in that span.
        if (millis > 5 * 60 * 1000) {
            nudge();
        }
        nudgeTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                BedtimeAlarmHelper.startBedtimeService(getBaseContext());
                // Drops this service's foreground notification and stops it, which ends the nudges,
                // 500 ms after asking the bedtime service to start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopForeground(true);
                        stopSelf();
                    }
                }, 500);
            }
        };
        nudgeTimer.start();
    }

    /**
     * Nudge window: reopens the alarm screen every 2.5 s for its 5000 ms, then snoozeNudge
     * silences the nudge and schedules the next.
     */
    CountDownTimer activityTimer = new CountDownTimer(initialDelaySeconds * 1000, 2500) {
        @Override
        public void onTick(long millisUntilFinished) {
            launchAlarmScreen();
        }

        @Override
        public void onFinish() {
            snoozeNudge();
        }
    };

    private void launchAlarmScreen() {
        Intent intentAlarm = new Intent(Intent.ACTION_MAIN);
        intentAlarm.setComponent(new ComponentName(this, AlarmActivity.class));
        // SINGLE_TOP reuses an AlarmActivity already at the top instead of stacking a new one on
        // each 2.5 s tick; no extras are sent.
        intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentAlarm);
    }

    @Override
    public void onDestroy() {
        // snoozeNudge creates a new cycle timer, and cancelNudgeTimer must come after it to
        // discard that timer. A nudge still showing is ended first, so it snoozes no more.
        activityTimer.cancel();
        snoozeNudge();
        cancelNudgeTimer();
        if (nudgeTimer != null) {
            nudgeTimer.cancel();
            nudgeTimer = null;
        }
        // Ends any vibration or ramp loop still queued, then the handler thread.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    private Runnable vibrateRunnable = new Runnable() {
        @Override
        public void run() {
            // snoozeNudge clears the vibrator, which ends this 100 ms pulse repeated every 2.1 s.
            // It is read once, as snoozeNudge may clear it meanwhile on the main thread.
            Vibrator v = vibrator;
            if (v == null)
                return;
            v.vibrate(100);
            handler.postDelayed(vibrateRunnable, 2100);
        }
    };

    // Raises the volume step by step until the configured maximum is reached
    private Runnable volumeRunnable = new Runnable() {
        public void run() {
            // Unlike AlarmService's loop, this one does not check isPlaying; it stops when
            // snoozeNudge clears player or the maximum is reached.
            if (player != null && currentVolume < maxVolumeFactor) {
                currentVolume += 0.01f;
                player.setVolume(currentVolume, currentVolume);
                handler.postDelayed(volumeRunnable, 600);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Releases and drops the player and clears the loops; the foreground notification is
            // removed, but the service is not stopped.
            mp.stop();
            mp.release();
            player = null;
            handler.removeCallbacksAndMessages(null);
            stopForeground(true);
            return true;
        }
    };

    /**
     * Each nudge gets a new looping player here with the configured or default sound; snoozeNudge
     * releases the previous one between nudges.
     */
    private void startPlayback() {
        player = new MediaPlayer();
        player.setOnErrorListener(errorListener);

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);

            if (QuickAlarmApp.getSettings().getSettings().isVibrate()) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                handler.post(vibrateRunnable);
            }

            String ringtoneUri = QuickAlarmApp.getSettings().getSettings().getRingtoneUri();
            if (TextUtils.isEmpty(ringtoneUri) || defaultSound) {
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
            }
            // Fall back to the default alarm sound if external media can't be read
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ringtoneUri.startsWith("content://media/external/") && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
            }
            player.setDataSource(this, Uri.parse(ringtoneUri));
            player.setLooping(true);
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setVolume(currentVolume, currentVolume);
            player.prepare();
            player.start();

            if (QuickAlarmApp.getSettings().getSettings().isRamping()) {
                handler.postDelayed(volumeRunnable, 600);
            } else {
                player.setVolume(maxVolumeFactor, maxVolumeFactor);
            }
        } catch (Exception e) {
            // The chosen sound can't be played: the default alarm sound plays instead.
            if (!defaultSound) {
                // The failed player and any vibration loop posted before the failure are cleared
                // before the single retry with defaultSound, which then stays set.
                defaultSound = true;
                player.release();
                handler.removeCallbacksAndMessages(null);
                startPlayback();
                return;
            }
            // Reached when the default sound fails too: the cycle timer is cancelled and the
            // notification dropped, while the service itself keeps running.
            if (player.isPlaying()) {
                player.stop();
            }
            if (nudgeCycleTimer != null) {
                nudgeCycleTimer.cancel();
            }
            stopForeground(true);
        }
    }

    private void nudge() {
        startPlayback();
        // Cancelling first restarts the window from its full length if a previous one is still
        // counting.
        activityTimer.cancel();
        activityTimer.start();
    }

    private void snoozeNudge() {
        // Grows by defaultDelay and caps at 15: 5, 10, 15, 15 seconds over successive snoozes.
        initialDelaySeconds += defaultDelay;
        if (initialDelaySeconds > 15) {
            initialDelaySeconds = 15;
        }
        // A player that failed to start is released too.
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (nudgeCycleTimer != null) {
            nudgeCycleTimer.cancel();
        }

        // Each snooze shortens the interval until the next nudge, down to 4 minutes
        nudgeIntervalMinutes -= 2;
        // From the starting 10, the waits run 8, 6, 4, 4 minutes.
        if (nudgeIntervalMinutes < 4) {
            nudgeIntervalMinutes = 4;
        }
        scheduleNextNudge();
    }

    private void scheduleNextNudge() {
        cancelNudgeTimer();
        // Example: 8 minutes gives 480000 ms; ticks are ignored, and the end starts the next
        // nudge.
        nudgeCycleTimer = new CountDownTimer(nudgeIntervalMinutes * 60 * 1000, 2500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                nudge();
            }
        };
        nudgeCycleTimer.start();
    }

    private void cancelNudgeTimer() {
        // Unlike the plain cancel calls elsewhere, this also clears the reference.
        if (nudgeCycleTimer != null) {
            nudgeCycleTimer.cancel();
            nudgeCycleTimer = null;
        }
    }
}
