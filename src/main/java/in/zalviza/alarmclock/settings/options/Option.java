/*
 * An immutable value row: the three fields are set once in the constructor and only read
 * afterwards, as OptionsDialogFragment builds one per entry and the adapter reads them.
 */
package in.zalviza.alarmclock.settings.options;

/**
 * One row of an options list: the key reported when it is tapped, the text shown, and the type
 * of the list it belongs to.
 */
public class Option {
    private String key;
    private String subtitle;
    private int type;

    public Option(String key, String subtitle, int type) {
        this.key = key;
        this.subtitle = subtitle;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }
}
