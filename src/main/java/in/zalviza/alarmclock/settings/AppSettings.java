package in.zalviza.alarmclock.settings;

import android.media.RingtoneManager;

import org.immutables.gson.Gson;
import org.immutables.value.Value;

/**
 * The annotations generate the immutable implementations and Gson type adapters. SettingsStore
 * relies on registered adapters to read and write these types as JSON.
 */
@Gson.TypeAdapters
@Value.Immutable
public interface AppSettings {
    AppSettingsValues getSettings();

    @Value.Immutable
    interface AppSettingsValues {
        String getRingtoneUri();
        boolean isSoundOn();
        boolean isSnoozeEnabled();
        boolean isRepeatAlarm();
        int getVolume();
        int getMode();
        int getSelectedOption();
        int getTextColor();
        boolean isKeepScreenOn();
        boolean isVibrateEnabled();
    }
    class AppSettingsDefaults {
        /**
         * Builds a fresh default: the system default alarm ringtone, sound, snooze, repeat and
         * vibrate on, volume 0, and screen not kept on.
         */
        public static AppSettings defaultSettings() {

            return  SettingsState.builder()
                    .setSettings(Settings2.newBuilder()
                            .setRingtoneUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())
                            .setSoundOn(true)
                            .setSnoozeEnabled(true)
                            .setRepeatAlarm(true)
                            .setVolume(0)
                            .setMode(1)
                            .setSelectedOption(80)
                            .setTextColor(15)
                            .setKeepScreenOn(false)
                            .setVibrateEnabled(true)
                            .build())
                    .build();
        }
    }
}
