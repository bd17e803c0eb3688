/*
 * Alarm kinds with a duration: 30 for TIMER, 1200 otherwise; ordinals travel in intents.
 */
package in.zalviza.alarmclock.alarmhandlers;

public enum AlarmType {

    TIMER {
        @Override
        public int getDuration() {
            return 30;
        }
    },
    BEDTIME_ALARM,
    GENERAL_ALARM;

    public int getDuration() {
        return 20 * 60;
    }

}
