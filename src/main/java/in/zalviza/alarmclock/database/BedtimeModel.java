/*
 * Holds one bedtime schedule as a plain object: a bedtime and a wake time, each as hour, minute
 * and an AM flag, seven weekday flags and an on/off flag. It has no link to the database classes
 * in this package. The only logic is isBedtimeToday, which maps the current weekday to the
 * matching flag; every other member just reads or writes one field.
 */
package in.zalviza.alarmclock.database;

import java.util.Calendar;

/**
 * The bedtime, stored as Gson JSON under KEY_BED_TIME: the bedtime and the wake (alarm) time as
 * 12-hour hour, minute and AM flag, the days it is on, and whether it is active.
 */
public class BedtimeModel {
    /**
     * Hour and minute are stored exactly as given. Nothing here checks their range or combines
     * them with the AM flag, so callers own that pairing.
     */
    private int bedtimeHour;
    private int bedtimeMin;
    private boolean isBedTimeAm;
    private int alarmHour;
    private int alarmMin;
    private boolean isAlarmAm;
    /**
     * One flag per weekday, all false on a new object, so a fresh model is on no day until a
     * setter turns days on.
     */
    private boolean isMon;
    private boolean isTue;
    private boolean isWed;
    private boolean isThu;
    private boolean isFri;
    private boolean isSat;
    private boolean isSun;
    private boolean isActive;

    /**
     * Whether the bedtime is on today's weekday.
     */
    public boolean isBedtimeToday() {
        // Uses the device's default time zone and locale, so "today" is the local calendar day at
        // the moment of the call; on a Wednesday, for example, the result is isWed.
        Calendar calendar = Calendar.getInstance();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return isMon;
            case Calendar.TUESDAY:
                return isTue;
            case Calendar.WEDNESDAY:
                return isWed;
            case Calendar.THURSDAY:
                return isThu;
            case Calendar.FRIDAY:
                return isFri;
            case Calendar.SATURDAY:
                return isSat;
            case Calendar.SUNDAY:
                return isSun;
            // Not reached for the seven Calendar weekday constants, which the cases above cover.
            default:
                return false;
        }
    }

    public int getBedtimeHour() {
        return bedtimeHour;
    }

    public void setBedtimeHour(int bedtimeHour) {
        this.bedtimeHour = bedtimeHour;
    }

    public int getBedtimeMin() {
        return bedtimeMin;
    }

    public void setBedtimeMin(int bedtimeMin) {
        this.bedtimeMin = bedtimeMin;
    }

    public boolean getIsBedTimeAm() {
        return isBedTimeAm;
    }

    /**
     * Named setBedTimeAm, not setIsBedTimeAm like the other boolean setters, so callers must use
     * this exact name.
     */
    public void setBedTimeAm(boolean isBedTimeAm) {
        this.isBedTimeAm = isBedTimeAm;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMin() {
        return alarmMin;
    }

    public void setAlarmMin(int alarmMin) {
        this.alarmMin = alarmMin;
    }

    public boolean getIsAlarmAm() {
        return isAlarmAm;
    }

    public void setIsAlarmAm(boolean isAlarmAm) {
        this.isAlarmAm = isAlarmAm;
    }

    public boolean getIsMon() {
        return isMon;
    }

    public void setIsMon(boolean isMon) {
        this.isMon = isMon;
    }

    public boolean getIsTue() {
        return isTue;
    }

    public void setIsTue(boolean isTue) {
        this.isTue = isTue;
    }

    public boolean getIsWed() {
        return isWed;
    }

    public void setIsWed(boolean isWed) {
        this.isWed = isWed;
    }

    public boolean getIsThu() {
        return isThu;
    }

    public void setIsThu(boolean isThu) {
        this.isThu = isThu;
    }

    public boolean getIsFri() {
        return isFri;
    }

    public void setIsFri(boolean isFri) {
        this.isFri = isFri;
    }

    public boolean getIsSat() {
        return isSat;
    }

    public void setIsSat(boolean isSat) {
        this.isSat = isSat;
    }

    public boolean getIsSun() {
        return isSun;
    }

    public void setIsSun(boolean isSun) {
        this.isSun = isSun;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
