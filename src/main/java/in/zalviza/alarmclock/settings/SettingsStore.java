/*
 * Persists AppSettings as JSON under the key data in the private preferences file data, using Gson
 * with SettingsTypeAdapterFactory registered for the value types.
 */
package in.zalviza.alarmclock.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SettingsStore {

    private final SharedPreferences prefs;
    private final Gson gson;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new SettingsTypeAdapterFactory());
        gson = gsonBuilder.create();
    }

    public AppSettings loadSettings() {
        if (prefs.contains("data")) {
            String json = prefs.getString("data", "");
            return gson.fromJson(json, SettingsState.class);
        }
        // With no saved key the result is null, so callers must supply their own default.
        return null;
    }

    public void saveSettings(AppSettings state) {
        if (state == null) {
            return;
        }
        String json = gson.toJson(state);
        // apply writes asynchronously; a null state is skipped and leaves the previous JSON in
        // place.
        prefs.edit().putString("data", json).apply();
    }

}
