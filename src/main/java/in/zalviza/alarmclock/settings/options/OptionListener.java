/*
 * Callback that receives the key and type of a clicked option row.
 */
package in.zalviza.alarmclock.settings.options;

public interface OptionListener {
    void onOptionSelected(String value, int type);
}
