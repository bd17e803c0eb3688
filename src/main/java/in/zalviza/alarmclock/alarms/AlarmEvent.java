/*
 * Carries one AlarmItem, which may be null, as an EventBus message.
 */
package in.zalviza.alarmclock.alarms;

import in.zalviza.alarmclock.database.AlarmItem;

public class AlarmEvent {
    public final AlarmItem alarm;

    public AlarmEvent(AlarmItem alarmItem) {
        this.alarm = alarmItem;
    }
}
