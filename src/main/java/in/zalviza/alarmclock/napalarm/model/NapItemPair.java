/*
 * Immutable pairing of a NapAlarmItem with a TimerState, both fixed when the object is built.
 */
package in.zalviza.alarmclock.napalarm.model;

import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.napalarm.TimerState;

public class NapItemPair {
    public final NapAlarmItem item;
    public final TimerState state;

    public NapItemPair(NapAlarmItem item, TimerState state) {
        this.item = item;
        this.state = state;
    }
}
