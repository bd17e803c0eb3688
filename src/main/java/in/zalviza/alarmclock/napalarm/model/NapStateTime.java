/*
 * Immutable pairing of a TimerState with a long timestamp, both fixed at construction.
 */
package in.zalviza.alarmclock.napalarm.model;

import in.zalviza.alarmclock.napalarm.TimerState;

public class NapStateTime {
    public final TimerState state;
    public final long timestamp;

    public NapStateTime(TimerState state, long timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }
}
