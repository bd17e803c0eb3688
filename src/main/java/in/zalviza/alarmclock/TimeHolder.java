/*
 * A mutable holder for a single long timestamp, with no logic.
 */
package in.zalviza.alarmclock;

public class TimeHolder {
    public long timestamp;
}
