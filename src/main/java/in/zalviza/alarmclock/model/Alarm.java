/*
 * Backs the set-alarm screen as an observable model. The constructor loads a stored AlarmItem or
 * seeds the time from the clock; setters and the label click handlers change the public fields and
 * notify bound views by field id, and refresh rebuilds the three display strings from the numbers.
 * The AlarmItem is touched only by onSaveClick, which cancels its old schedule, copies the fields
 * in, stores it and schedules it again. Both save and cancel clear the app's current alarm before
 * telling the optional listener.
 */
package in.zalviza.alarmclock.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.view.View;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.alarmhandlers.AlarmScheduler;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;

import java.util.Calendar;

/**
 * Model of the set-alarm dialog. It edits copies of the AlarmItem's values and writes them back
 * only on save, so a cancel leaves the item as it was. The ids passed to notifyPropertyChanged are
 * the field ids SetAlarmBinding listens for.
 */
public class Alarm extends BaseObservable {

    public int hour;
    public int minute;
    public boolean amPm;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
    public boolean repeat;
    /** The hour as shown by the hour dial, two digits. */
    public String hourText;
    /** The minute as shown by the minute dial, two digits. */
    public String minuteText;
    /** The whole time, such as "07:05 AM". */
    public String timeText;

    /**
     * The item loaded in the constructor and written on save; it is never replaced afterwards.
     */
    private AlarmItem item;
    /**
     * May be null; both save and cancel check it before calling.
     */
    private AlarmSaveListener saveListener;

    /**
     * A settingTime above 0 marks a stored alarm, whose values are loaded. A new alarm starts at
     * the current time.
     */
    public Alarm(AlarmItem item) {
        this.item = item;
        // An item whose settingTime is 0 or below counts as new, and its stored fields are
        // ignored.
        if (item.getSettingTime() > 0) {
            hour = item.getHour();
            minute = item.getMin();
            amPm = item.getIsAm();
            monday = item.getIsMon();
            tuesday = item.getIsTue();
            wednesday = item.getIsWed();
            thursday = item.getIsThu();
            friday = item.getIsFri();
            saturday = item.getIsSat();
            sunday = item.getIsSun();
            repeat = item.getIsRepeat();
        } else {
            Calendar cal = Calendar.getInstance();
            // HOUR is the 12-hour field, 0 to 11, as AlarmScheduler reads it back.
            hour = cal.get(Calendar.HOUR);
            minute = cal.get(Calendar.MINUTE);
            // Rounds to the nearest multiple of five when the settings ask for it (the minute dial
            // rounds in SetAlarmFragment): 13 gives 15, 58 gives 0 of the next hour.
            if (QuickAlarmApp.getSettings().getSettings().isSnap()) {
                // Dividing by 5d keeps the fraction: 13 / 5 = 2.6 rounds to 3, giving 15. No whole
                // minute divides to an exact half, so rounding never meets a tie, and the % 60
                // turns a result of 60 into 0.
                minute = (int) (Math.round(minute / 5d) * 5L) % 60;
                // Only minutes 58 and 59 round up to 60 (57 gives 11.4, rounded to 55), so this
                // test catches exactly the roll-over into the next hour.
                if (minute == 0 && cal.get(Calendar.MINUTE) > 57) {
                    // Adding to HOUR_OF_DAY carries into the next day as well, so 11:58 PM rounded
                    // up becomes midnight of the next day.
                    cal.add(Calendar.HOUR_OF_DAY, 1);
                    hour = cal.get(Calendar.HOUR);
                }
            }
            // Read from the calendar after any advance: 11:58 AM rounded up becomes 12:00, HOUR 0
            // and HOUR_OF_DAY 12, so amPm turns false (PM).
            amPm = cal.get(Calendar.HOUR_OF_DAY) < 12;
        }
        // Builds the display strings before the first bind reads them.
        refresh();
    }

    public void setSaveListener(AlarmSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setHour(int hour) {
        this.hour = hour;
        // No range check is made; the value is shown as given, padded by refresh.
        notifyPropertyChanged(18);
        refresh();
    }

    public void setMinute(int minute) {
        this.minute = minute;
        notifyPropertyChanged(44);
        refresh();
    }

    /**
     * true is AM. The texts follow on the next refresh.
     */
    public void setAmPm(boolean amPm) {
        this.amPm = amPm;
    }

    /**
     * Rebuilds the hour, minute and time texts from the current values.
     */
    public void refresh() {
        // Only values below 10 get a leading 0; 10 or more are used as they are.
        hourText = (hour < 10 ? "0" : "") + hour;
        minuteText = (minute < 10 ? "0" : "") + minute;
        timeText = hourText + ":" + minuteText + (amPm ? " AM" : " PM");
        // All three texts are rebuilt before any is announced, so an observer reacting to one
        // already sees the other two updated.
        notifyPropertyChanged(17);
        notifyPropertyChanged(43);
        notifyPropertyChanged(56);
    }

    /** Monday label: toggles Monday. */
    public void onMondayClick(View view) {
        // Each day handler flips one flag and notifies only that day's field id, so only its label
        // rebinds.
        monday = !monday;
        notifyPropertyChanged(37);
    }

    /** Tuesday label: toggles Tuesday. */
    public void onTuesdayClick(View view) {
        tuesday = !tuesday;
        notifyPropertyChanged(39);
    }

    /** Wednesday label: toggles Wednesday. */
    public void onWednesdayClick(View view) {
        wednesday = !wednesday;
        notifyPropertyChanged(36);
    }

    /** Thursday label: toggles Thursday. */
    public void onThursdayClick(View view) {
        thursday = !thursday;
        notifyPropertyChanged(24);
    }

    /** Friday label: toggles Friday. */
    public void onFridayClick(View view) {
        friday = !friday;
        notifyPropertyChanged(30);
    }

    /** Saturday label: toggles Saturday. */
    public void onSaturdayClick(View view) {
        saturday = !saturday;
        notifyPropertyChanged(35);
    }

    /** Sunday label: toggles Sunday. */
    public void onSundayClick(View view) {
        sunday = !sunday;
        notifyPropertyChanged(28);
    }

    /** Repeat label: toggles repeating on the chosen days. */
    public void onRepeatClick(View view) {
        repeat = !repeat;
        notifyPropertyChanged(26);
    }

    /**
     * Cancel label: closes without a change. The next dialog starts from a new alarm.
     */
    public void onCancelClick(View view) {
        // Cleared before the listener runs, so the listener already sees no current alarm.
        QuickAlarmApp.setCurrentAlarm(null);
        if (saveListener != null) saveListener.onCancelled();
    }

    /**
     * Save label: the old schedule of the item is cancelled, the values are written to it, and
     * it is stored active and scheduled. The next dialog starts from a new alarm.
     */
    public void onSaveClick(View view) {
        Context context = view.getContext();
        // Cancelled while the item still holds its old values, so the schedule made from them is
        // the one removed.
        AlarmScheduler.cancelAlarm(context, item);
        item.setHour(hour);
        item.setMin(minute);
        item.setIsAm(amPm);
        item.setIsMon(monday);
        item.setIsTue(tuesday);
        item.setIsWed(wednesday);
        item.setIsThu(thursday);
        item.setIsFri(friday);
        item.setIsSat(saturday);
        item.setIsSun(sunday);
        item.setIsRepeat(repeat);
        // A saved alarm is always made active, even if it had been switched off.
        item.setIsActive(true);
        // Only the first save stamps the time; later saves keep it, so the constructor treats the
        // item as stored next time.
        if (item.getSettingTime() <= 0) {
            item.setSettingTime(System.currentTimeMillis());
        }
        // Stored before scheduling, so the scheduled alarm matches what is in the database.
        DbUtil.insertOrUpdateAlarm(item);
        AlarmScheduler.scheduleAlarm(context, item);
        QuickAlarmApp.setCurrentAlarm(null);
        // The listener receives the very item that was stored and scheduled.
        if (saveListener != null) saveListener.onAlarmSaved(item);
    }

    /**
     * Called at the end of onSaveClick or onCancelClick, after the current alarm has been cleared.
     */
    public interface AlarmSaveListener {
        void onAlarmSaved(AlarmItem item);

        void onCancelled();
    }
}
