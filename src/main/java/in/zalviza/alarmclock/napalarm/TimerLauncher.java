package in.zalviza.alarmclock.napalarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import in.zalviza.alarmclock.alarmhandlers.AlarmService;
import in.zalviza.alarmclock.alarmhandlers.SnoozeService;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.database.NapAlarmItem;

/**
 * Basic launcher for nap timer
 */
public class TimerLauncher {

    public static final String TAG = "TimerLauncher";

    /**
     * A null alarm sends no ID, so the service starts without starting a nap. Otherwise the alarm
     * is written first, because TimerService reloads it from the database by this ID.
     */
    public static void startNap(Context context, NapAlarmItem alarm ) {

        //save alarm and forward alarm request to TimerService

        Bundle bundle = new Bundle();
        if(alarm != null) {
            // TimerService.startAlarm counts the use.
            setAlarmActive(alarm, true);

            bundle.putLong("KEY_ACTIVE_NAP_ALARM_ID", alarm.getId());
        }
        Intent intent = new Intent(context, TimerService.class);
        intent.putExtras(bundle);

        context.startService(intent);
    }

    /**
     * Writes the whole item, so other unsaved changes such as usedCounts are stored too.
     */
    public static void setAlarmActive(NapAlarmItem napAlarm, boolean active) {
        napAlarm.setIsActive(active);
        DbUtil.insertOrUpdateNapAlarm(napAlarm);
    }

    /**
     * Stops the alarm clock service.
     *
     * @param ctx Context
     */
    public static void stopAlarmService(Context ctx) {
        ctx.stopService(new Intent(ctx, AlarmService.class));
    }

    /**
     * Snoozes the alarm by stopping the alarm service and starting the snooze service.
     */
    public static void snoozeAlarm( Context context) {

        //unset
        stopAlarmService(context);

        Log.i(TAG, "Snooze Called");

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = powerManager
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "AlarmSnooze");

        // Times out after 5000 ms, so no release call is needed; ACQUIRE_CAUSES_WAKEUP turns the
        // screen on.
        wakeLock.acquire(5000);


        context.startService(new Intent(context, SnoozeService.class));
    }

}
