/*
 * Wraps a single String in a final field fixed at construction.
 */
package in.zalviza.alarmclock.main.model;

public class StringHolder {

    public final String value;

    public StringHolder(String val) {
        value = val;
    }
}
