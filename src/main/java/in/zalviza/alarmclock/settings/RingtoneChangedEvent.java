/*
 * EventBus message with a ringtone URI; SettingsFragment reloads its ringtone title on it.
 */
package in.zalviza.alarmclock.settings;

public class RingtoneChangedEvent {

    public final String ringtoneUri;

    public RingtoneChangedEvent(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }
}
