/*
 * Callback that saves and schedules the alarm, flagged when it is a reschedule.
 */
package in.zalviza.alarmclock.bedtime;

public interface AlarmScheduler {
    void scheduleAlarm(boolean reschedule);
}
