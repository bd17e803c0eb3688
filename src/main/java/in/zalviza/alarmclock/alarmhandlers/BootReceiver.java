/*
 * On every broadcast it receives, schedules all active alarms through AlarmScheduler and has
 * BedtimeAlarmHelper reschedule the bedtime alarm in the background.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        AlarmScheduler.scheduleAllActiveAlarms(context);
        BedtimeAlarmHelper.rescheduleBedtimeInBackground(context);
    }
}
