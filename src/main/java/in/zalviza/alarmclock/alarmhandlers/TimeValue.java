/*
 * Mutable holder for one public double, built with no arguments.
 */
package in.zalviza.alarmclock.alarmhandlers;

public class TimeValue {
    public double value;

    public TimeValue() {

    }
}
