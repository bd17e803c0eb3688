/*
 * Keeps a reminder notification in the foreground for a span given by the intent. Each start
 * builds the notification for the given state, shows it under id 99 and counts the remaining
 * milliseconds down in 10 s ticks. When the remaining time first falls to notifyAtMillis, the
 * notification is rebuilt with state 1, and when the count ends the service stops. A start missing
 * either extra drops the notification and stops the service.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.notification.NotificationHelper;

public class BedtimeService extends Service {

    public BedtimeService() {
    }

    int minutesBeforeAlarm;
    CountDownTimer timer;
    /**
     * Remaining time, in ms, at which the reminder switches to state 1; it is recomputed from
     * minutesBeforeAlarm at each timer start.
     */
    int notifyAtMillis;
    private Handler handler = new Handler();
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mp.stop();
            mp.release();
            handler.removeCallbacksAndMessages(null);
            stopForeground(true);
            return true;
        }
    };

    @Override
    public void onCreate() {
        // Private thread for the handler; onDestroy clears its messages and quits it.
        HandlerThread thread = new HandlerThread("alarm_service");
        thread.start();

        handler = new Handler(thread.getLooper());
    }

    boolean active = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras are required; otherwise the service drops its foreground notification and
        // stops.
        if (intent != null && intent.hasExtra("KEY_CURRENT_STATE") && intent.hasExtra("KEY_TIME_REMAINING")) {
            int status = intent.getIntExtra("KEY_CURRENT_STATE", -1);
            long millis = intent.getLongExtra("KEY_TIME_REMAINING", 0);

            Notification notification = NotificationHelper.getInstance().buildReminderNotification(getBaseContext(), status);
            if (notification != null) {
                startForeground(99, notification);
                startTimer(millis);
            } else {
                // With no notification, the foreground state is dropped, but the service keeps
                // running and no new countdown starts.
                stopForeground(true);
            }

        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to restart the service after it is killed; the null intent
        // it then gets falls into the stopping branch.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer(long millis) {
        // A new start replaces the running countdown rather than adding a second one.
        if (timer != null)
            timer.cancel();
        // Example: minutesBeforeAlarm 10 gives 10 * 60 * 1000 = 600000 ms.
        notifyAtMillis = minutesBeforeAlarm * 60 * 1000;
        timer = new CountDownTimer(millis, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks come every 10 s; the first tick at or below notifyAtMillis rebuilds the
                // notification with state 1.
                if (millisUntilFinished > notifyAtMillis - 10000) {
                    // Example: with notifyAtMillis 600000, a tick at 595000 passes both checks,
                    // and the next at 585000 fails the first, so the state 1 notification is built
                    // once.
                    if (millisUntilFinished <= notifyAtMillis) {
                        Notification notification = NotificationHelper.getInstance().buildReminderNotification(getBaseContext(), 1);
                        startForeground(99, notification);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ending the count stops the service; onDestroy then cancels the timer and quits
                // the thread.
                stopSelf();
            }
        };
        timer.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
