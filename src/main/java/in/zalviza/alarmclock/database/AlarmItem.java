/*
 * Holds one alarm's time, weekday flags and on/repeat switches as plain fields, with a getter and
 * setter for each. AlarmItemDao reads rows into the full constructor and writes them back through
 * the getters. Lists of alarms are sorted by time of day through the static comparator, which
 * depends on AlarmUtils.minutesOfDay.
 */
package in.zalviza.alarmclock.database;

import android.databinding.BaseObservable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import in.zalviza.alarmclock.utils.AlarmUtils;

import java.util.Comparator;

/**
 * A user alarm, stored by AlarmItemDao. hour is the 12-hour field (0 to 11) and isAm picks the
 * half of the day; settingTime is the creation time in ms, 0 for an alarm not set up yet.
 */
@Entity
public class AlarmItem extends BaseObservable {

    /**
     * Earliest time of day first, by AlarmUtils.minutesOfDay.
     */
    public static Comparator<AlarmItem> alarmTimeComparator = new Comparator<AlarmItem>() {
        @Override
        public int compare(AlarmItem o1, AlarmItem o2) {
            // Integer.compare returns a negative, zero or positive result without subtracting. Two
            // alarms at the same time of day compare as 0, so their relative order is left to the
            // sort used.
            return Integer.compare(AlarmUtils.minutesOfDay(o1), AlarmUtils.minutesOfDay(o2));
        }
    };

    /**
     * Null until the row is stored. The DAO then writes the new row id back through setId, and
     * hasKey depends on this being non-null.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Combined with isAm to give the time of day, and never checked against the 0 to 11 range
     * here.
     */
    private int hour;
    private int min;
    private boolean isAm;
    /**
     * Each weekday flag is a separate column stored as 1 or 0.
     */
    private boolean isMon;
    private boolean isTue;
    private boolean isWed;
    private boolean isThu;
    private boolean isFri;
    private boolean isSat;
    private boolean isSun;
    /**
     * Stored as its own column, separate from the weekday flags and isRepeat.
     */
    private boolean isActive;
    private boolean isRepeat;
    private long settingTime;

    /**
     * The argument order matches the column order that AlarmItemDao.readEntity passes in. Most
     * parameters are booleans in a row, so two swapped arguments still compile and end up in the
     * wrong columns.
     */
    public AlarmItem(Long id, int hour, int min, boolean isAm, boolean isMon, boolean isTue,
            boolean isWed, boolean isThu, boolean isFri, boolean isSat, boolean isSun,
            boolean isActive, boolean isRepeat, long settingTime) {
        this.id = id;
        this.hour = hour;
        this.min = min;
        this.isAm = isAm;
        this.isMon = isMon;
        this.isTue = isTue;
        this.isWed = isWed;
        this.isThu = isThu;
        this.isFri = isFri;
        this.isSat = isSat;
        this.isSun = isSun;
        this.isActive = isActive;
        this.isRepeat = isRepeat;
        this.settingTime = settingTime;
    }

    /**
     * Used for new alarms and by the DAO's in-place read. Fields start as null id, 0 hour and
     * minute, all flags false and settingTime 0.
     */
    public AlarmItem() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Also called by AlarmItemDao after an insert and when a row is read into an existing object.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return this.min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public boolean getIsAm() {
        return this.isAm;
    }

    public void setIsAm(boolean isAm) {
        this.isAm = isAm;
    }

    public boolean getIsMon() {
        return this.isMon;
    }

    public void setIsMon(boolean isMon) {
        this.isMon = isMon;
    }

    public boolean getIsTue() {
        return this.isTue;
    }

    public void setIsTue(boolean isTue) {
        this.isTue = isTue;
    }

    public boolean getIsWed() {
        return this.isWed;
    }

    public void setIsWed(boolean isWed) {
        this.isWed = isWed;
    }

    public boolean getIsThu() {
        return this.isThu;
    }

    public void setIsThu(boolean isThu) {
        this.isThu = isThu;
    }

    public boolean getIsFri() {
        return this.isFri;
    }

    public void setIsFri(boolean isFri) {
        this.isFri = isFri;
    }

    public boolean getIsSat() {
        return this.isSat;
    }

    public void setIsSat(boolean isSat) {
        this.isSat = isSat;
    }

    public boolean getIsSun() {
        return this.isSun;
    }

    public void setIsSun(boolean isSun) {
        this.isSun = isSun;
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsRepeat() {
        return this.isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public long getSettingTime() {
        return this.settingTime;
    }

    /**
     * The DAO stores this value unchanged in SETTING_TIME.
     */
    public void setSettingTime(long settingTime) {
        this.settingTime = settingTime;
    }
}
