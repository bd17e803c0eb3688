/*
 * Checks that SettingsStore keeps AppSettings in shared preferences across instances: one store
 * saves, and a fresh store on the same context loads an equal object. It also checks that a stored
 * settings object lacking its ringtone key is rejected with JsonSyntaxException.
 */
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
        return SettingsState.builder().setSettings(AlarmSettings.newBuilder()
                .setRingtoneUri("content://tone/7").setRamping(false).setSnap(true)
                .setVibrate(false).setSnoozeDuration(10).setTheme(2).setVolume(65)
                .setBedReminder(30).setWakeGently(true).setTrackSleep(false).build()).build();
    }

    @Test
    public void savedSettingsLoadBackEqualInANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so a first load gives null rather than a settings object.
        assertNull(new SettingsStore(context).loadSettings());
        new SettingsStore(context).saveSettings(sample());

        AppSettings loaded = new SettingsStore(context).loadSettings();
        // sample() builds a new object on each call, so this compares by value, not identity.
        assertEquals(sample(), loaded);
        assertEquals(65, loaded.getSettings().getVolume());
        assertEquals(10, loaded.getSettings().getSnoozeDuration());
        assertEquals(30, loaded.getSettings().getBedReminder());
    }

    @Test
    public void storedObjectMissingAKeyFailsToLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the JSON straight into the "data" preferences file under the "data" key, without
        // saveSettings; it holds every field the sample sets except the ringtone. commit() writes
        // before returning, so the load below sees it.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"settings\":{\"vibrate\":true,\"snap\":true,\"ramping\":true,"
                        + "\"snoozeDuration\":5,\"theme\":1,\"volume\":80,\"bedReminder\":15,"
                        + "\"wakeGently\":false,\"trackSleep\":true}}").commit();
        try {
            new SettingsStore(context).loadSettings();
            fail("a settings object without its ringtone must not load");
        } catch (JsonSyntaxException expected) {
            // The cause names the missing key in brackets, which ties the failure to the absent
            // ringtone and not to some other parse error.
            assertTrue(expected.getCause().getMessage().contains("[ringtone]"));
        }
    }
}
