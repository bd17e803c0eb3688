/*
 * Rings an alarm as a started service. Each start reads the alarm id, bedtime flag and alarm type
 * from the intent or, after a restart without one, from Prefs. It then plays the chosen or default
 * sound in a loop, opens AlarmActivity and starts a countdown that reopens that screen every 2.5
 * s. Vibration and volume ramp loops run on a private handler thread and are cleared when playback
 * restarts, fails or the service ends. When the countdown ends, AlarmServiceKilledEvent is posted
 * and the service stops.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.Manifest;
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
import in.zalviza.alarmclock.alarmhandlers.events.AlarmServiceKilledEvent;
import in.zalviza.alarmclock.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlarmService extends Service {

    /**
     * Bounds how long the alarm rings; it is replaced on each start and cancelled on destroy or
     * when no sound can be played.
     */
    CountDownTimer timeoutTimer;
    /**
     * Read when the service is created, so each ring takes the current volume percent. Example: 80
     * percent gives 0.8.
     */
    private final float maxVolumeFactor = QuickAlarmApp.getSettings().getSettings().getVolume() / 100f;
    private MediaPlayer player;
    /**
     * Player volume from 0 to 1 that each playback starts at. It is not reset between starts, so a
     * repeated start resumes from the level already reached.
     */
    private float currentVolume = 0.0f;
    private boolean bedtime = false;
    /**
     * Passed on to AlarmActivity and saved in Prefs; -1 until a start supplies an id.
     */
    private int alarmId = -1;
    /**
     * Set once the chosen sound could not be played, so the default alarm sound plays instead.
     */
    private boolean defaultSound = false;


    /**
     * Prefs keys under which this service keeps its alarm id and bedtime flag for a restart
     * without an intent.
     */
    private final String alarmIdKey = "KEY_ALARM_SERVICE_ALARM_ID";
    private final String bedtimeKey = "KEY_ALARM_SERVICE_IS_BEDTIME";
    /**
     * Selects the ring duration. It is not saved to Prefs, so a restart without an intent keeps
     * this instance's value, which is GENERAL_ALARM for a new instance.
     */
    AlarmType alarmType = AlarmType.GENERAL_ALARM;

    public AlarmService() {
    }

    /**
     * Replaced in onCreate by a handler bound to the service's own background thread, where the
     * vibration and volume loops run.
     */
    private Handler handler = new Handler();
    private Vibrator vibrator;

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("alarm_service");
        thread.start();
        handler = new Handler(thread.getLooper());
        EventBus.getDefault().register(this);
    }

    private Runnable vibrateRunnable = new Runnable() {
        @Override
        public void run() {
            // Pulses for 1 s and reposts itself every 3 s, so it keeps vibrating until the
            // handler's callbacks are removed; vibrator is set before startPlayback first posts
            // it.
            vibrator.vibrate(1000);
            handler.postDelayed(vibrateRunnable, 3000);
        }
    };

    // Raises the volume step by step until the configured maximum is reached
    private Runnable volumeRunnable = new Runnable() {
        public void run() {
            // Each step adds 0.01 every 600 ms, so reaching 0.8 from 0 takes about 80 steps,
            // roughly 48 s. The loop ends once the player is gone or not playing.
            if (player != null && player.isPlaying() && currentVolume < maxVolumeFactor) {
                currentVolume += 0.01f;
                player.setVolume(currentVolume, currentVolume);
                handler.postDelayed(volumeRunnable, 600);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener; the service stops with its loops cleared and the player
            // dropped.
            mp.stop();
            mp.release();
            player = null;
            handler.removeCallbacksAndMessages(null);
            stopSelf();
            return true;
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bedtime = extras.getBoolean("IS_BEDTIME_SLEEP_ALARM");
                alarmId = extras.getInt("KEY_ALARM_ID");
                if (extras.containsKey("ALARM_SERVICE_TYPE_KEY")) {
                    int alarmTypeOrdinal = extras.getInt("ALARM_SERVICE_TYPE_KEY");
                    // The ordinal must index AlarmType.values(); launchAlarmScreen writes it the
                    // same way.
                    alarmType = AlarmType.values()[alarmTypeOrdinal];
                }
                // Saved so that a START_STICKY restart, which delivers a null intent, can restore
                // them.
                Prefs.putInt(this, alarmIdKey, alarmId);
                Prefs.putBoolean(this, bedtimeKey, bedtime);
            }
        } else {
            // Restarted by the system without an intent: restore the saved state
            bedtime = Prefs.getBoolean(this, bedtimeKey);
            alarmId = Prefs.getInt(this, alarmIdKey);
        }
        // Each start, including a repeated one, restarts the sound and the countdown;
        // startPlayback and startAlarmTimer both discard what an earlier start left running.
        startPlayback();
        launchAlarmScreen();
        startAlarmTimer(alarmType);
        return START_STICKY;
    }

    private void startAlarmTimer(AlarmType alarmType) {
        // Cancels the countdown of an earlier start, so a second start never runs two.
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        // getDuration is used as seconds: a duration of 60 gives 60000 ms, reopening the screen
        // about every 2.5 s, roughly 24 times.
        long turnOffTime = alarmType.getDuration() * 1000;
        timeoutTimer = new CountDownTimer(turnOffTime, 2500) {
            @Override
            public void onTick(long millisUntilFinished) {
                launchAlarmScreen();
            }

            @Override
            public void onFinish() {
                // Tells EventBus subscribers the ring timed out, then stops the service, which
                // runs onDestroy's cleanup.
                EventBus.getDefault().post(new AlarmServiceKilledEvent());
                stopSelf();
            }
        };
        timeoutTimer.start();
    }


    /**
     * Sends the same id, bedtime flag and type ordinal the service holds; FLAG_ACTIVITY_NEW_TASK
     * is needed to start an activity from a service context.
     */
    private void launchAlarmScreen() {
        Intent intentAlarm = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ALARM_ID", alarmId);
        bundle.putBoolean("IS_BEDTIME_SLEEP_ALARM", bedtime);
        bundle.putInt("ALARM_SERVICE_TYPE_KEY", alarmType.ordinal());
        intentAlarm.putExtras(bundle);
        intentAlarm.setComponent(new ComponentName(this, AlarmActivity.class));
        intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentAlarm);
    }

    @Override
    public void onDestroy() {
        // The player is released whether or not it plays; after a playback error the listener
        // has already released and cleared it.
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
        EventBus.getDefault().unregister(this);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Ends the vibration and volume loops queued on the handler thread, then the thread.
        handler.removeCallbacksAndMessages(null);
        // quitSafely lets messages already due run, then ends the thread made in onCreate.
        handler.getLooper().quitSafely();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    /**
     * Builds a new looping player on the alarm stream; the first failure retries once with the
     * default sound, and a second failure stops the service.
     */
    private void startPlayback() {
        // The sound of an earlier start is released, and its vibration and volume loops end.
        if (player != null)
            player.release();
        handler.removeCallbacksAndMessages(null);
        player = new MediaPlayer();
        player.setOnErrorListener(errorListener);

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The alarm stream is set to its maximum, and loudness is then set per player through
            // setVolume between 0 and maxVolumeFactor.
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
            // The player starts at currentVolume, which is 0 on a first ring, so a ramp begins
            // from silence.
            player.setVolume(currentVolume, currentVolume);
            player.prepare();
            player.start();

            // With ramping, volumeRunnable takes its first step 600 ms later; otherwise the volume
            // jumps straight to maxVolumeFactor.
            if (QuickAlarmApp.getSettings().getSettings().isRamping()) {
                handler.postDelayed(volumeRunnable, 600);
            } else {
                player.setVolume(maxVolumeFactor, maxVolumeFactor);
            }
        } catch (Exception e) {
            // The chosen sound can't be played: the default alarm sound plays instead.
            if (!defaultSound) {
                defaultSound = true;
                startPlayback();
                return;
            }
            // Reached only when the default sound also fails, since defaultSound stays set for the
            // service's lifetime.
            if (player.isPlaying()) {
                player.stop();
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            stopSelf();
        }
    }

    @Subscribe
    public void onVolumeEvent(TimeValue volume) {
        if (player != null) {
            currentVolume = (float) volume.value;
            player.setVolume(currentVolume, currentVolume);
        }
    }
}
