/*
 * Declares no fields or methods beyond Java's implicit default constructor.
 */
package in.zalviza.alarmclock.settings.options;

public class OptionsUtil {
}
