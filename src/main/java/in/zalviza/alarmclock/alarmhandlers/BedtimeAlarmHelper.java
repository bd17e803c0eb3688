/*
 * Schedules and handles the two fixed bedtime alarms, request code 1557 for the sleep reminder and
 * 1558 for waking, both broadcast to AlarmReceiver. Their settings come from a BedtimeModel stored
 * as Gson JSON under the KEY_BED_TIME preference. rescheduleBedtime cancels both alarms and then
 * sets both again. checkBedtime handles a firing: it reschedules 400 ms later, and for the sleep
 * alarm it posts a reminder and may open AlarmActivity and log a task, while for waking it starts
 * NudgeService or AlarmService.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.executor.AppExecutors;
import in.zalviza.alarmclock.notification.NotificationHelper;
import in.zalviza.alarmclock.onboarding.OnboardingData;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.Calendar;

public class BedtimeAlarmHelper {

    public static final String TAG = "BedtimeAlarmHelper";
    /**
     * A shared static that checkBedtime overwrites with the bed reminder setting on each sleep
     * firing and reads straight after.
     */
    static int snoozeMinutes;

    /**
     * Finds the next occurrence of the bedtime or wake time, moves it earlier by the reminder
     * lead, and rolls it a day if that lands in the past. Example: bedtime 11:00 PM, lead 30, now
     * 10:45 PM. 11:00 PM today is still ahead, minus 30 gives 10:30 PM, which is past, so the
     * alarm is set for 10:30 PM tomorrow.
     */
    public static void scheduleBedtimeAlarm(final BedtimeModel bedtime, Context context, boolean isSleepAlarm, boolean isRepeat) {
        int snoozeTime = 0;
        Intent intent = new Intent(context, AlarmReceiver.class);
        Calendar alarmTime = Calendar.getInstance();
        PendingIntent pendingIntent = null;
        if (isSleepAlarm) {
            snoozeTime = QuickAlarmApp.getSettings().getSettings().getBedReminder();
            // A setting of -1 is treated as no lead time.
            if (snoozeTime == -1)
                snoozeTime = 0;
            alarmTime.set(Calendar.HOUR, bedtime.getBedtimeHour());
            alarmTime.set(Calendar.MINUTE, bedtime.getBedtimeMin());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.AM_PM, bedtime.getIsBedTimeAm() ? Calendar.AM : Calendar.PM);
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis())
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);
            alarmTime.add(Calendar.MINUTE, -snoozeTime);
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis())
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);

            intent.putExtra("KEY_ALARM_ID", 1557);
            intent.putExtra("IS_BEDTIME_SLEEP_ALARM", true);
            // FLAG_UPDATE_CURRENT writes these extras into any existing PendingIntent with code
            // 1557.
            pendingIntent = PendingIntent.getBroadcast(context, 1557, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Log.i(TAG, "Bedtime : " + alarmTime.get(Calendar.HOUR_OF_DAY) + " : " + alarmTime.get(Calendar.MINUTE));
        } else {
            alarmTime.set(Calendar.HOUR, bedtime.getAlarmHour());
            alarmTime.set(Calendar.MINUTE, bedtime.getAlarmMin());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.AM_PM, bedtime.getIsAlarmAm() ? Calendar.AM : Calendar.PM);
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis())
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);
            alarmTime.add(Calendar.MINUTE, -snoozeTime);
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis())
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);
            intent.putExtra("KEY_ALARM_ID", 1558);
            intent.putExtra("IS_BEDTIME_SLEEP_ALARM", false);
            pendingIntent = PendingIntent.getBroadcast(context, 1558, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Log.i(TAG, "AlarmTime : " + alarmTime.get(Calendar.HOUR_OF_DAY) + " : " + alarmTime.get(Calendar.MINUTE));
        }
        final long alarmMillis = alarmTime.getTimeInMillis();


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This follows the same API split as AlarmScheduler, so below KITKAT nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);
        }

    }

    /**
     * Both fixed ids are cancelled whatever the model holds.
     */
    private static void cancelBedtimeAlarms(Context context, BedtimeModel bedtime) {
        cancelAlarmById(context, 1557);
        cancelAlarmById(context, 1558);
    }

    private static void cancelAlarmById(Context context, int id) {
        // Extras are ignored when matching, so a bare AlarmReceiver intent with the same id finds
        // the scheduled one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
        // Below LOLLIPOP this also broadcasts ALARM_CHANGED with alarmSet false and clears the
        // system's formatted next-alarm string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent nextAlarm = new Intent("android.intent.action.ALARM_CHANGED");
            nextAlarm.putExtra("alarmSet", false);
            context.sendBroadcast(nextAlarm);
            Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "");
        }
    }


    /**
     * Unlike startAlarmService, this does not stop a running AlarmService first and sends no type
     * key; it passes id 1558 with the sleep flag true and state 1.
     */
    public static void startBedtimeService(Context context) {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE |
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AlarmReceiver");
        // Acquire the lock for 5 seconds
        wakeLock.acquire(5000);

        Intent alarmIntent = new Intent(context, AlarmService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ALARM_STATE", 1);
        bundle.putInt("KEY_ALARM_ID", 1558);
        bundle.putBoolean("IS_BEDTIME_SLEEP_ALARM", true);
        alarmIntent.putExtras(bundle);
        context.startService(alarmIntent);
    }


    /**
     * Cancelling first means both ids are set fresh from this model. isRepeat is passed straight
     * through.
     */
    public static void rescheduleBedtime(final Context context, final BedtimeModel bedtime, boolean isRepeat) {
        cancelBedtimeAlarms(context, bedtime);
        scheduleBedtimeAlarm(bedtime, context, true, isRepeat);
        scheduleBedtimeAlarm(bedtime, context, false, isRepeat);
    }

    /**
     * The wake lock releases itself after 5000 ms, even when an early return follows.
     */
    public static void checkBedtime(final Context context, boolean isSleepAlarm) {
        final PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE |
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AlarmReceiver");
        // Acquire the lock for 5 seconds
        wakeLock.acquire(5000);

        String bedtimeJson = Prefs.getString(context, "KEY_BED_TIME");
        if (TextUtils.isEmpty(bedtimeJson))
            return;
        final BedtimeModel bedtime = new Gson().fromJson(bedtimeJson, BedtimeModel.class);
        // new Handler() binds to the calling thread's Looper, so the caller needs one. The
        // reschedule is posted before the early returns below, so it still runs when the sleep
        // path stops early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rescheduleBedtime(context, bedtime, true);
            }
        }, 400);
        // Sleep path: runs only for an active bedtime that falls today. A snooze setting of 0 or
        // more posts notification 99 and records the time. The activity opens only when sound is
        // on, and the task kind is 3 with sound and 1 without; with no user data none is recorded.
        if (isSleepAlarm) {

            if (!bedtime.getIsActive())
                return;
            if (!bedtime.isBedtimeToday())
                return;
            snoozeMinutes = QuickAlarmApp.getSettings().getSettings().getBedReminder();

            // A negative setting such as -1 goes to the else branch below, which posts reminder
            // kind 1 on the same id 99 only when sleep tracking is on, and records no time.
            if (snoozeMinutes >= 0) {
                NotificationHelper.getInstance();
                Notification notification = NotificationHelper.buildReminderNotification(context, 0);
                if (notification != null) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(99, notification);
                }
                Prefs.putLong(context, "KEY_LAST_BEDTIME", System.currentTimeMillis());
                OnboardingData userData = AlarmUtils.loadUserData(context);
                if (userData != null && userData.soundOn) {
                    Intent intent = new Intent(context, AlarmActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_ALARM_STATE", 2);
                    bundle.putInt("KEY_ALARM_ID", 1557);
                    bundle.putBoolean("IS_BEDTIME_SLEEP_ALARM", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    TaskDbHandler.addTask(context, userData.statusText, false, 3);
                } else if (userData != null) {
                    TaskDbHandler.addTask(context, userData.statusText, false, 1);
                }
            } else if (QuickAlarmApp.getSettings().getSettings().isTrackSleep()) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(99, NotificationHelper.buildReminderNotification(context, 1));
            }
        } else {
            // With gentle waking on, NudgeService receives the milliseconds until today's wake
            // time, which is negative once that time has passed. Example: wake 7:00 AM, firing at
            // 7:00:10 gives about -10000, so state 4; firing at 7:06 gives -360000, below -300000,
            // so state 3.
            if (QuickAlarmApp.getSettings().getSettings().isWakeGently()) {
                Intent nudgeIntent = new Intent(context, NudgeService.class);
                nudgeIntent.putExtra("KEY_TIME_REMAINING", getMillisUntil(bedtime, false));
                if (isWakeTimeOverdue(bedtime))
                    nudgeIntent.putExtra("KEY_CURRENT_STATE", 3);
                else
                    nudgeIntent.putExtra("KEY_CURRENT_STATE", 4);

                Prefs.putLong(context, "KEY_LAST_BEDTIME", System.currentTimeMillis());
                context.startService(nudgeIntent);

            } else {
                startBedtimeService(context);
                Prefs.putLong(context, "KEY_LAST_BEDTIME", System.currentTimeMillis());
            }
        }

    }

    /**
     * The threshold is five minutes expressed in milliseconds, -300000.
     */
    private static boolean isWakeTimeOverdue(BedtimeModel bedtimeItem) {
        return getMillisUntil(bedtimeItem, false) < -1000 * 60 * 5;
    }

    /**
     * Measures from now to the chosen time today without rolling the day, so a time later today
     * comes out positive and an earlier one negative.
     */
    private static long getMillisUntil(BedtimeModel bedtimeItem, boolean isSleep) {
        Calendar alarmTime = Calendar.getInstance();
        if (isSleep) {
            alarmTime.set(Calendar.HOUR, bedtimeItem.getBedtimeHour());
            alarmTime.set(Calendar.MINUTE, bedtimeItem.getBedtimeMin());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.AM_PM, bedtimeItem.getIsBedTimeAm() ? Calendar.AM : Calendar.PM);
        } else {
            alarmTime.set(Calendar.HOUR, bedtimeItem.getAlarmHour());
            alarmTime.set(Calendar.MINUTE, bedtimeItem.getAlarmMin());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.AM_PM, bedtimeItem.getIsAlarmAm() ? Calendar.AM : Calendar.PM);
        }
        return alarmTime.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * The JSON is read and parsed on the caller's thread, and the reschedule runs on the
     * main-thread executor. Missing JSON or a null parse result schedules nothing.
     */
    public static void rescheduleBedtimeInBackground(final Context context) {
        String bedtimeJson = Prefs.getString(context, "KEY_BED_TIME");
        if (TextUtils.isEmpty(bedtimeJson))
            return;
        final BedtimeModel bedtime = new Gson().fromJson(bedtimeJson, BedtimeModel.class);
        if (bedtime == null)
            return;
        AppExecutors.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BedtimeAlarmHelper.rescheduleBedtime(context, bedtime, true);
            }
        });
    }
}
