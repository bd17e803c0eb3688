/*
 * A contract for types that report whether they are enabled.
 */
package in.zalviza.alarmclock;

public interface Toggleable {
    boolean isEnabled();
}
