package in.zalviza.alarmclock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private AppSettings sample() {
        return SettingsState.builder().setSettings(Settings2.newBuilder()
                .setRingtoneUri("content://tone/7").setSoundOn(false).setSnoozeEnabled(true)
                .setRepeatAlarm(false).setVolume(10).setMode(2).setSelectedOption(65)
                .setTextColor(30).setKeepScreenOn(true).setVibrateEnabled(false).build()).build();
    }

    @Test
    public void savedSettingsLoadBackEqualInANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(new SettingsStore(context).loadSettings());
        new SettingsStore(context).saveSettings(sample());

        AppSettings loaded = new SettingsStore(context).loadSettings();
        assertEquals(sample(), loaded);
        assertEquals(65, loaded.getSettings().getSelectedOption());
        assertEquals(10, loaded.getSettings().getVolume());
        assertEquals(30, loaded.getSettings().getTextColor());
    }

    @Test
    public void storedObjectMissingAKeyFailsToLoad() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"settings\":{\"vibrate\":true,\"snap\":true,\"ramping\":true,"
                        + "\"snoozeDuration\":5,\"theme\":1,\"volume\":80,\"bedReminder\":15,"
                        + "\"wakeGently\":false,\"trackSleep\":true}}").commit();
        try {
            new SettingsStore(context).loadSettings();
            fail("a settings object without its ringtone must not load");
        } catch (JsonSyntaxException expected) {
            assertTrue(expected.getCause().getMessage().contains("[ringtone]"));
        }
    }
}
