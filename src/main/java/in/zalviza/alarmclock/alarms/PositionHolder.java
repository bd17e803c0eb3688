/*
 * Immutable wrapper around a single int position.
 */
package in.zalviza.alarmclock.alarms;

public class PositionHolder {
    public final int value;

    public PositionHolder(int value) {
        this.value = value;
    }
}
