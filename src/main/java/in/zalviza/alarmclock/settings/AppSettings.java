/*
 * Defines the app settings as an Immutables value: an outer object holding one nested record of
 * ringtone URI, alarm switches, snooze duration, theme, volume, bed reminder and sleep flags,
 * annotated so Immutables generates Gson adapters for it. SettingsState implements the outer type,
 * and defaultSettings assembles a first value through its builder.
 */
package in.zalviza.alarmclock.settings;

import android.media.RingtoneManager;

import org.immutables.gson.Gson;
import org.immutables.value.Value;

@Gson.TypeAdapters
@Value.Immutable
public interface AppSettings {
    AppSettingsValues getSettings();

    @Value.Immutable
    interface AppSettingsValues {
        String getRingtoneUri();
        boolean isRamping();
        boolean isSnap();
        boolean isVibrate();
        int getSnoozeDuration();
        int getTheme();
        int getVolume();
        int getBedReminder();
        boolean isWakeGently();
        boolean isTrackSleep();
    }
    class AppSettingsDefaults {
        /**
         * Builds a fresh default: the system default alarm ringtone, ramping, snap, vibrate and
         * sleep tracking on, snooze duration 0, and gentle wake off.
         */
        public static AppSettings defaultSettings() {

            // SettingsState.build throws IllegalStateException if setSettings is skipped, so the
            // nested values must be set first. Theme 1, volume 80 and bed reminder 15 complete the
            // defaults.
            return  SettingsState.builder()
                    .setSettings(AlarmSettings.newBuilder()
                            .setRingtoneUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())
                            .setRamping(true)
                            .setSnap(true)
                            .setVibrate(true)
                            .setSnoozeDuration(0)
                            .setTheme(1)
                            .setVolume(80)
                            .setBedReminder(15)
                            .setWakeGently(false)
                            .setTrackSleep(true)
                            .build())
                    .build();
        }
    }
}
