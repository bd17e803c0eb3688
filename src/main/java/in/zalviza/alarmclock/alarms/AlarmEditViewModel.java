/*
 * Edits one AlarmItem through data binding: each setter writes its value to its own public field
 * and directly into the alarm, then notifies the bound property. The constructor either loads an
 * existing alarm, or stamps a new one and fills in the current time. That time is snapped to five
 * minutes when the app settings ask for it. setActive is the only step that acts outside this
 * object: it schedules or cancels the alarm and then saves it through DbUtil.
 */
package in.zalviza.alarmclock.alarms;

import android.content.Context;
import android.databinding.BaseObservable;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.alarmhandlers.AlarmScheduler;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;

import java.util.Calendar;

public class AlarmEditViewModel extends BaseObservable {
    public int hour;
    public int minute;
    public boolean am;
    public boolean sunday;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    boolean active;
    public String timeText;
    public String minuteText;
    public String hourText;

    public AlarmItem alarm;

    public AlarmEditViewModel(AlarmItem alarm) {
        // A null argument starts a new, empty alarm.
        if (alarm == null) {
            this.alarm = new AlarmItem();
        } else {
            this.alarm = alarm;
        }

        // A positive setting time marks an alarm that was set before. A new alarm is stamped with
        // the current time, so a later view model over the same object loads it instead of filling
        // in defaults.
        if (this.alarm.getSettingTime() > 0) { //Existing alarm?
            loadFromAlarm(this.alarm);
        } else {
            this.alarm.setSettingTime(System.currentTimeMillis());
            initDefaults();
        }
    }

    private void loadFromAlarm(AlarmItem alarm) {
        setHour(alarm.getHour());
        setMinute(alarm.getMin());
        setMinute(alarm.getMin());
        setAm(alarm.getIsAm());
        updateTimeText();
        setSunday(alarm.getIsSun());
        setMonday(alarm.getIsMon());
        setTuesday(alarm.getIsTue());
        setFriday(alarm.getIsFri());
        setWednesday(alarm.getIsWed());
        setThursday(alarm.getIsThu());
        setSaturday(alarm.getIsSat());
        active = alarm.getIsActive();
    }

    private void initDefaults() {
        Calendar cal = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour value from 0 to 11, so noon and midnight come out as 0; the
        // am flag set below records which half of the day it is.
        setHour(cal.get(Calendar.HOUR));
        int minutes = cal.get(Calendar.MINUTE);
        if (QuickAlarmApp.getSettings().getSettings().isSnap()) {
            // Rounds to the nearest multiple of 5, so 13 becomes 15 and 12 becomes 10. The % 60
            // keeps the result within 0 to 59: 58 and 59 become 0 of the next hour.
            minutes = (int) (Math.round((double) minutes / 5d) * 5L) % 60;
            // Only minutes 58 and 59 move to the next hour. At 10:58, minutes becomes 0, the
            // calendar moves to 11:58, and the hour is set to 11. Minutes 0 to 2 also round to 0
            // but keep the hour.
            if (minutes == 0 && cal.get(Calendar.MINUTE) > 57) {
                cal.add(Calendar.HOUR_OF_DAY, 1);
                setHour(cal.get(Calendar.HOUR));
            }
        }
        setMinute(minutes);
        // Read after the possible one-hour step, so 11:58 becomes 12:58 on the calendar and am
        // becomes false.
        setAm(cal.get(Calendar.HOUR_OF_DAY) < 12);
    }

    /**
     * Pads the hour and minute to two digits, so hour 7 and minute 5 with am set give "07:05 AM".
     * Because it is private, it runs only from loadFromAlarm, and the hour, minute and am setters
     * don't refresh these texts.
     */
    private void updateTimeText() {
        String hour = (this.hour < 10 ? "0" : "") + this.hour;
        String minutes = (minute < 10 ? "0" : "") + minute;
        setMinuteText(minutes);
        setHourText(hour);
        setTimeText(hour + ":" + minutes + (am ? " AM" : " PM"));
    }

    public void setHour(int hour) {
        this.hour = hour;
        alarm.setHour(hour);
        notifyPropertyChanged(18);
    }

    public void setMinute(int minute) {
        this.minute = minute;
        alarm.setMin(minute);
        notifyPropertyChanged(44);
    }

    public void setAm(boolean am) {
        this.am = am;
        alarm.setIsAm(this.am);
        notifyPropertyChanged(20);
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
        notifyPropertyChanged(56);
    }

    public void setMinuteText(String minuteText) {
        this.minuteText = minuteText;
        notifyPropertyChanged(43);
    }

    public void setHourText(String hourText) {
        this.hourText = hourText;
        notifyPropertyChanged(17);
    }

    /**
     * Writes the flag into the alarm before scheduling or cancelling, then saves the alarm whether
     * it is new or already stored.
     */
    public void setActive(boolean active, Context context) {
        alarm.setIsActive(active);
        if (active) {
            AlarmScheduler.scheduleAlarm(context, alarm);
        } else {
            AlarmScheduler.cancelAlarm(context, alarm);
        }
        DbUtil.insertOrUpdateAlarm(alarm);
    }

    public void setSunday(boolean sunday) {
        // Each day setter updates its field and the alarm's matching flag before notifying the
        // binding.
        this.sunday = sunday;
        alarm.setIsSun(this.sunday);
        notifyDaysChanged();
        notifyPropertyChanged(35);
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
        alarm.setIsMon(this.monday);
        notifyDaysChanged();
        notifyPropertyChanged(26);
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
        alarm.setIsTue(this.tuesday);
        notifyDaysChanged();
        notifyPropertyChanged(37);
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
        alarm.setIsWed(this.wednesday);
        notifyDaysChanged();
        notifyPropertyChanged(39);
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
        alarm.setIsThu(this.thursday);
        notifyDaysChanged();
        notifyPropertyChanged(36);
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
        alarm.setIsFri(this.friday);
        notifyDaysChanged();
        notifyPropertyChanged(24);
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
        alarm.setIsSat(this.saturday);
        notifyDaysChanged();
        notifyPropertyChanged(30);
    }

    public void notifyDaysChanged() {
    }

}
