/*
 * Turns stored alarm items into exact system wakeups and handles what happens when one fires. Each
 * alarm's PendingIntent request code and its KEY_ALARM_ID extra are both the
 * AlarmUtils.minutesOfDay value of the item, so scheduleAlarm and cancelAlarm find the same
 * PendingIntent only by recomputing that number, and items with equal values share one slot.
 * onAlarmTriggered looks the id up in the database, starts AlarmService, then either deactivates a
 * one-shot item or reschedules a repeating one before saving it. Snoozing stops the ringing
 * service and starts SnoozeService; stopping snooze clears the SNOOZE_IS_ON_KEY preference.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.Calendar;
import java.util.List;

public class AlarmScheduler {
    public static final String TAG = "AlarmScheduler";

    /**
     * A null list from DbUtil schedules nothing. Running this again re-sets each alarm rather than
     * adding a second one, because AlarmManager replaces an alarm whose PendingIntent matches.
     */
    public static void scheduleAllActiveAlarms(Context context) {
        List<AlarmItem> allActiveAlarms = DbUtil.getAllActiveAlarms();
        if (allActiveAlarms != null) {
            for (AlarmItem item :
                    allActiveAlarms) {
                scheduleAlarm(context, item);
            }
        }
    }


    /**
     * The alarm's next ring, to the minute.
     */
    public static Calendar nextRingTime(AlarmItem item) {
        // Calendar.HOUR is the 12-hour field (0-11), so a stored 12 is set as 0, and AM_PM picks
        // the half of the day. The date stays today until the check below.
        Calendar ringTime = Calendar.getInstance();
        ringTime.set(Calendar.HOUR, item.getHour() % 12);
        ringTime.set(Calendar.MINUTE, item.getMin());
        ringTime.set(Calendar.SECOND, 0);
        ringTime.set(Calendar.MILLISECOND, 0);
        ringTime.set(Calendar.AM_PM, item.getIsAm() ? Calendar.AM : Calendar.PM);

        // The day moves forward at most once. For example, with the time now 10:30 AM and an alarm
        // at 7:15 AM, today's 7:15 AM is past, so the result is 7:15 AM tomorrow; an alarm for
        // this same minute is also already past once the seconds have run, so it lands on tomorrow
        // as well.
        if (ringTime.getTimeInMillis() < System.currentTimeMillis())
            ringTime.add(Calendar.DAY_OF_YEAR, 1);
        return ringTime;
    }

    public static void scheduleAlarm(Context context, AlarmItem item) {
        if (item == null)
            return;

        Calendar ringTime = nextRingTime(item);

        // This value serves as both the request code and the extra, and cancelAlarm must derive it
        // in the same way.
        int alarmId = AlarmUtils.minutesOfDay(item);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("KEY_ALARM_ID", alarmId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, 0);
        // setExactAndAllowWhileIdle also fires while the device is in Doze. On API levels below
        // KITKAT neither branch runs and no alarm is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ringTime.getTimeInMillis(),
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, ringTime.getTimeInMillis(),
                    pendingIntent);
        }
    }

    public static void cancelAlarm(Context context, AlarmItem item) {
        if (item == null)
            return;
        int alarmId = AlarmUtils.minutesOfDay(item);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // The intent carries no extras, but PendingIntent matching ignores extras, so this still
        // finds the broadcast that scheduleAlarm set up with the same request code and receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Negative ids are ignored, as is an id with no stored item, and the first stored match is the
     * one used. A one-shot item rings and is marked inactive. A repeating item rings only when
     * AlarmUtils.isAlarmToday agrees, and it is always scheduled again through nextRingTime, which
     * by firing time has normally moved on to the next day.
     */
    public static void onAlarmTriggered(Context context, int alarmId) {
        if (alarmId < 0)
            return;
        if (DbUtil.getAlarmsItemsById(alarmId) == null || DbUtil.getAlarmsItemsById(alarmId).size() <= 0)
            return;
        AlarmItem item = DbUtil.getAlarmsItemsById(alarmId).get(0);
        if (!item.getIsRepeat()) {
            item.setIsActive(false);
            startAlarmService(context, alarmId, AlarmType.GENERAL_ALARM);
        } else {
            if (AlarmUtils.isAlarmToday(item)) {
                startAlarmService(context, alarmId, AlarmType.GENERAL_ALARM);
            }
            item.setIsActive(true);
            scheduleAlarm(context, item);
        }
        // The item is saved on both branches, so the database keeps the active flag that was just
        // set.
        DbUtil.insertOrUpdateAlarm(item);
    }

    /**
     * The wake lock releases itself after 5000 ms and turns the screen on. A running AlarmService
     * is stopped first, so the start that follows begins with this id. The type is sent as its
     * ordinal, so the receiving side has to map it back through AlarmType's order.
     */
    public static void startAlarmService(Context context, int alarmId, AlarmType type) {

        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE |
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AlarmReceiver");
        // Acquire the lock for 5 seconds
        wakeLock.acquire(5000);

        if (AlarmUtils.isServiceRunning(context, AlarmService.class)) {
            stopAlarmService(context);
        }
        Intent alarmIntent = new Intent(context, AlarmService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ALARM_ID", alarmId);
        bundle.putBoolean("IS_BEDTIME_SLEEP_ALARM", false);
        bundle.putInt("ALARM_SERVICE_TYPE_KEY", type.ordinal());
        alarmIntent.putExtras(bundle);
        context.startService(alarmIntent);
    }

    public static void stopAlarmService(Context context) {
        Intent alarmIntent = new Intent(context, AlarmService.class);
        context.stopService(alarmIntent);
    }

    public static void stopSnoozeService(Context context) {
        Intent snoozeIntent = new Intent(context, SnoozeService.class);
        context.stopService(snoozeIntent);
        Prefs.putBoolean(context, "SNOOZE_IS_ON_KEY", false);
    }

    /**
     * Ringing is stopped and any running snooze is ended before the new SnoozeService starts, so
     * at most one snooze runs, carrying this id and the bedtime flag.
     */
    public static void snoozeAlarm(Context context, int alarmId, boolean isBedtime) {
        stopAlarmService(context);
        if (AlarmUtils.isServiceRunning(context, SnoozeService.class)) {
            stopSnoozeService(context);
        }
        Log.i(TAG, "Snooze Called");

        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE |
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AlarmSnooze");
        // Acquire the lock for 5 seconds
        wakeLock.acquire(5000);

        Intent alarmIntent = new Intent(context, SnoozeService.class);
        Bundle alarmBundle = new Bundle();
        alarmBundle.putInt("KEY_ALARM_ID", alarmId);
        alarmBundle.putBoolean("IS_BEDTIME_SLEEP_ALARM", isBedtime);
        alarmIntent.putExtras(alarmBundle);
        context.startService(alarmIntent);

    }


}
