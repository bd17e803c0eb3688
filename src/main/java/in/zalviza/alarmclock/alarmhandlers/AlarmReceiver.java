/*
 * Routes an alarm broadcast. When both the bedtime flag and an alarm id are present, only the flag
 * is passed to BedtimeAlarmHelper.checkBedtime; an id alone goes to
 * AlarmScheduler.onAlarmTriggered, and intents with neither are ignored.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("IS_BEDTIME_SLEEP_ALARM") && intent.hasExtra("KEY_ALARM_ID")) {
            BedtimeAlarmHelper.checkBedtime(context, intent.getBooleanExtra("IS_BEDTIME_SLEEP_ALARM", false));
        } else if (intent.hasExtra("KEY_ALARM_ID")) {
            AlarmScheduler.onAlarmTriggered(context, intent.getIntExtra("KEY_ALARM_ID", -1));
        }
    }
}
