/*
 * Holds the app's process-wide state, which is set up once in onCreate: it loads the saved
 * settings, opens the database and its DAO session, and on Android O and later registers
 * notification channels. Other code reaches this state only through static fields and accessors,
 * so those values exist only after onCreate has run. Every settings mutator goes through
 * updateSettings. That method builds a complete AlarmSettings and hands it to setSettings, which
 * replaces the in-memory copy and saves it through settingsStore. The current alarm is an
 * AlarmItem kept only in memory, and getCurrentAlarm never returns null.
 */
package in.zalviza.alarmclock;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;

import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DaoMaster;
import in.zalviza.alarmclock.database.DaoSession;
import in.zalviza.alarmclock.notification.NotificationHelper;
import in.zalviza.alarmclock.settings.AlarmSettings;
import in.zalviza.alarmclock.settings.AppSettings;
import in.zalviza.alarmclock.settings.SettingsState;
import in.zalviza.alarmclock.settings.SettingsStore;

public class QuickAlarmApp extends Application {
    /**
     * Assigned in onCreate; nothing in this class reads it.
     */
    private static QuickAlarmApp instance;

    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper devOpenHelper;
    private static DaoMaster daoMaster;
    public static SQLiteDatabase writableDatabase;
    private static AlarmItem currentAlarm;

    public static boolean isAlarmReady;

    private static AppSettings settings;
    private static SettingsStore settingsStore;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before any setSettings call, because setSettings writes through
        // settingsStore without a null check; onCreate does this first.
        settingsStore = new SettingsStore(this);
        settings = settingsStore.loadSettings();
        instance = this;

        // Opens the database synchronously at startup; getDaoSession and writableDatabase hold
        // null until this has run.
        initDatabase();

        // Notification channels exist only from API 26 (O), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    private void createNotificationChannel() {
        // The helper registers its own channels first; this method then adds the alarm channel
        // with high importance, lights enabled and a red light colour.
        NotificationHelper.getInstance().createNotificationChannels(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.channel_alarm);
            String description = getString(R.string.channel_alarm_desc);

            // This runs on every start with the same id; for an existing channel, Android keeps
            // the user's settings and only updates the name and description.
            NotificationChannel mChannel = new NotificationChannel("NOTIFICATION_ALARM_CHANNEL_ID", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    private void initDatabase() {
        devOpenHelper = new DaoMaster.DevOpenHelper(this, "WeatherAndTimeDb", null);
        // Getting a writable database through the open helper creates or upgrades the schema on
        // first use.
        writableDatabase = devOpenHelper.getWritableDatabase();
        // The DAO session is built on this single writable connection, so all DAO access shares
        // it.
        daoMaster = new DaoMaster(writableDatabase);
        daoSession = daoMaster.newSession();
    }

    /**
     * Returns the session built in initDatabase, or null if onCreate has not run yet.
     */
    public static DaoSession getDaoSession() {
        if (daoSession != null) {
            return daoSession;
        } else {
            return daoSession;
        }
    }

    /**
     * Falls back to default settings when none were loaded, so the mutators below never read from
     * null. The default is kept in the field but is not saved.
     */
    public static AppSettings getSettings() {
        if (settings == null) {
            settings = AppSettings.AppSettingsDefaults.defaultSettings();
        }
        return settings;
    }

    /**
     * A null argument is ignored, so neither the in-memory value nor the saved one changes. Any
     * other value replaces the old one and is saved at once.
     */
    public static void setSettings(AppSettings settings) {
        if (settings != null) {
            QuickAlarmApp.settings = settings;
            settingsStore.saveSettings(settings);
        }
    }

    public static AlarmItem getCurrentAlarm() {
        if (currentAlarm == null) {
            // Created lazily, so callers always get an object to edit.
            currentAlarm = new AlarmItem();
        }
        return currentAlarm;
    }

    public static void setCurrentAlarm(AlarmItem alarm) {
        if (alarm == null) {
            // Passing null resets the current alarm to a fresh empty AlarmItem rather than leaving
            // the field null.
            currentAlarm = new AlarmItem();
        } else {
            currentAlarm = alarm;
        }
    }

    // Alarm setting mutators

    public static void setRingtone(String ringtoneUri) {
        // Copies every other field from the current settings and swaps in the new ringtone;
        // setVolume and setBedReminder follow the same pattern. A field added to AlarmSettings
        // must also be added to updateSettings and to each of these calls, or it won't be carried
        // over.
        updateSettings(ringtoneUri,
                getSettings().getSettings().isRamping(),
                getSettings().getSettings().isSnap(),
                getSettings().getSettings().isVibrate(),
                getSettings().getSettings().getTheme(),
                getSettings().getSettings().getSnoozeDuration(),
                getSettings().getSettings().getVolume(),
                getSettings().getSettings().getBedReminder(),
                getSettings().getSettings().isTrackSleep(),
                getSettings().getSettings().isWakeGently()
        );
    }

    /**
     * The value is stored as volume.
     */
    public static void setVolume(int volume) {
        updateSettings(getSettings().getSettings().getRingtoneUri(),
                getSettings().getSettings().isRamping(),
                getSettings().getSettings().isSnap(),
                getSettings().getSettings().isVibrate(),
                getSettings().getSettings().getTheme(),
                getSettings().getSettings().getSnoozeDuration(),
                volume,
                getSettings().getSettings().getBedReminder(),
                getSettings().getSettings().isTrackSleep(),
                getSettings().getSettings().isWakeGently()
        );
    }

    /**
     * The value is stored as bedReminder.
     */
    public static void setBedReminder(int bedReminder) {
        updateSettings(getSettings().getSettings().getRingtoneUri(),
                getSettings().getSettings().isRamping(),
                getSettings().getSettings().isSnap(),
                getSettings().getSettings().isVibrate(),
                getSettings().getSettings().getTheme(),
                getSettings().getSettings().getSnoozeDuration(),
                getSettings().getSettings().getVolume(),
                bedReminder,
                getSettings().getSettings().isTrackSleep(),
                getSettings().getSettings().isWakeGently()
        );
    }

    /**
     * Builds a whole new AlarmSettings from all ten arguments, so callers must pass every value,
     * not just the changed one. For example, setVolume(5) passes the current ringtone, flags,
     * theme, snooze and bed reminder unchanged, with volume set to 5.
     */
    public static void updateSettings(
            String ringtoneUri,
            boolean ramping,
            boolean snap,
            boolean vibrate,
            int theme,
            int snoozeDuration,
            int volume,
            int bedReminder,
            boolean trackSleep,
            boolean wakeGently) {
        setSettings(SettingsState.builder()
                .setSettings(AlarmSettings.newBuilder()
                        .setRingtoneUri(ringtoneUri)
                        .setRamping(ramping)
                        .setSnap(snap)
                        .setVibrate(vibrate)
                        .setTheme(theme)
                        .setSnoozeDuration(snoozeDuration)
                        .setVolume(volume)
                        .setBedReminder(bedReminder)
                        .setTrackSleep(trackSleep)
                        .setWakeGently(wakeGently)
                        .build())
                .build());
    }

    public static String getAppId() {
        // A fixed string, not read from the package at runtime.
        return "in.zalviza.alarmclock";
    }
}
