/*
 * Static wrappers around the app's default SharedPreferences for reading and writing strings,
 * ints, longs and booleans. Each call fetches the preferences from the given Context and stores
 * them in the public static fields, along with the editor for writes; the next call overwrites
 * both. Writes use commit, so each one reaches storage before returning and blocks the calling
 * thread. Getters return false, "", 0 or 0L when the key is missing.
 */
package in.zalviza.alarmclock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    /**
     * Holds whatever the most recent call fetched; every method assigns it before reading it.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static String preferencesFileName = "AlarmTimePreferences";

    public static void putString(Context context, String key, String value) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void putInt(Context context, String key, int value) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }

    }

    public static void putLong(Context context, String key, long value) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.commit();
        }

    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * As with SharedPreferences in general, reading a key stored with a different type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String key) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = false;
        if (preferences != null) {
            result = preferences.getBoolean(key, false);
        }
        return result;
    }

    public static String getString(Context context, String key) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String result = "";
        if (preferences != null) {
            result = preferences.getString(key, "");
        }
        return result;
    }

    public static int getInt(Context context, String key) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int result = 0;
        if (preferences != null) {
            result = preferences.getInt(key, 0);
        }
        return result;
    }

    /**
     * Returns a boxed Long, which is never null here because the default is 0L.
     */
    public static Long getLong(Context context, String key) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Long result = 0L;
        if (preferences != null) {
            result = preferences.getLong(key, 0L);
        }
        return result;
    }

}
