/*
 * Static helpers over the DAOs of the app session: queries and writes for alarms and nap timer
 * presets, plus two first-run seeders. Each seeder checks a flag in Prefs and writes its rows
 * through the insert-or-replace helper here. It sets the flag only after the writes, so a run that
 * is interrupted repeats on the next call.
 */
package in.zalviza.alarmclock.database;

import android.content.Context;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the stored alarms and nap alarms, through QuickAlarmApp.getDaoSession().
 */
public class DbUtil {

    /**
     * Unfiltered and unordered: the list holds every stored alarm, active or not.
     */
    public static List<AlarmItem> getAllAlarms() {
        return QuickAlarmApp.getDaoSession().getAlarmItemDao().loadAll();
    }

    /**
     * Filters in SQL on the IS_ACTIVE column, so inactive alarms are not loaded at all.
     */
    public static List<AlarmItem> getAllActiveAlarms() {
        return QuickAlarmApp.getDaoSession().getAlarmItemDao().queryBuilder()
                .where(AlarmItemDao.Properties.IsActive.eq(true))
                .list();
    }

    /**
     * The alarms whose AlarmUtils.minutesOfDay equals alarmId, the id AlarmScheduler schedules
     * them under.
     */
    public static List<AlarmItem> getAlarmsItemsById(int alarmId) {
        // Loads every alarm and compares in Java. Every alarm whose minutesOfDay value equals
        // alarmId matches, so the list can hold more than one item, and it is empty when none
        // match.
        List<AlarmItem> result = new ArrayList<>();
        for (AlarmItem item : getAllAlarms()) {
            if (AlarmUtils.minutesOfDay(item) == alarmId) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * An alarm without id is inserted and gets its id; one with an id replaces its row.
     */
    public static void insertOrUpdateAlarm(AlarmItem alarm) {
        QuickAlarmApp.getDaoSession().getAlarmItemDao().insertOrReplace(alarm);
    }

    public static void deleteAlarm(AlarmItem alarm) {
        QuickAlarmApp.getDaoSession().getAlarmItemDao().delete(alarm);
    }

    /**
     * The stored rows, each as its own object: the session's cached objects are dropped first,
     * since the timer stores its one item under a new id on each save.
     */
    public static List<NapAlarmItem> getAllNapAlarmItems() {
        QuickAlarmApp.getDaoSession().getNapAlarmItemDao().detachAll();
        return QuickAlarmApp.getDaoSession().getNapAlarmItemDao().loadAll();
    }

    /**
     * Null when no nap alarm has this id.
     */
    public static NapAlarmItem getNapAlarmById(long id) {
        return QuickAlarmApp.getDaoSession().getNapAlarmItemDao().load(id);
    }

    /**
     * Writes the row of the item's id, inserting it when there is none.
     */
    public static void insertOrUpdateNapAlarm(NapAlarmItem napAlarm) {
        QuickAlarmApp.getDaoSession().getNapAlarmItemDao().insertOrReplace(napAlarm);
    }

    /**
     * On the first run only, stores the timer's presets: 10, 20 and 30 minutes, with ids 1 to 3.
     */
    public static void initializeNapAlarmsIfFirstTime(Context context) {
        if (Prefs.getBoolean(context, "KEY_NAP_ALARMS_INITIALIZED"))
            return;
        int[] durations = {10, 20, 30};
        for (int i = 0; i < durations.length; i++) {
            NapAlarmItem napAlarm = new NapAlarmItem();
            // Ids are set by hand, 1 to 3, because NapAlarmItem's id is a primitive that the DAO
            // always writes as given; a repeat run replaces these same three rows instead of
            // adding new ones.
            napAlarm.setId(i + 1);
            napAlarm.setDuration(durations[i]);
            insertOrUpdateNapAlarm(napAlarm);
        }
        Prefs.putBoolean(context, "KEY_NAP_ALARMS_INITIALIZED", true);
    }

    /**
     * On the first run only, stores one inactive alarm: 7:00 AM, repeating Monday to Friday.
     */
    public static void initializeAlarmsIfFirstTime(Context context) {
        if (Prefs.getBoolean(context, "KEY_ALARMS_INITIALIZED"))
            return;
        AlarmItem alarm = new AlarmItem();
        alarm.setHour(7);
        alarm.setMin(0);
        alarm.setIsAm(true);
        alarm.setIsMon(true);
        alarm.setIsTue(true);
        alarm.setIsWed(true);
        alarm.setIsThu(true);
        alarm.setIsFri(true);
        alarm.setIsRepeat(true);
        // settingTime records when the alarm was stored, in epoch milliseconds.
        alarm.setSettingTime(System.currentTimeMillis());
        insertOrUpdateAlarm(alarm);
        Prefs.putBoolean(context, "KEY_ALARMS_INITIALIZED", true);
    }
}
