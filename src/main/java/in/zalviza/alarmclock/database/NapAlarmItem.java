/*
 * Plain entity for one nap timer preset, which NapAlarmItemDao reads and writes as a row of
 * NAP_ALARM_ITEM. The DAO uses the full constructor when loading rows, passing the columns in
 * table order. The empty constructor, used by DbUtil, starts every field at zero or false.
 */
package in.zalviza.alarmclock.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A nap timer preset, stored by NapAlarmItemDao. duration is in minutes; usedCounts counts the
 * naps started with it. The id is given by the caller, not by the database.
 */
@Entity
public class NapAlarmItem {

    /**
     * A primitive long, so the key is never null: a new object has id 0 until it is set, and the
     * DAO always writes whatever value it holds.
     */
    @Id
    private long id;
    private int duration;
    /**
     * Starts at 0 and changes only through setUsedCounts; nothing here increments it.
     */
    private int usedCounts;
    private boolean isActive;
    private boolean isHeadphoneOnly;
    private boolean inNotification;

    public NapAlarmItem(long id, int duration, int usedCounts, boolean isActive,
            boolean isHeadphoneOnly, boolean inNotification) {
        this.id = id;
        this.duration = duration;
        this.usedCounts = usedCounts;
        this.isActive = isActive;
        this.isHeadphoneOnly = isHeadphoneOnly;
        this.inNotification = inNotification;
    }

    public NapAlarmItem() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUsedCounts() {
        return this.usedCounts;
    }

    public void setUsedCounts(int usedCounts) {
        this.usedCounts = usedCounts;
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsHeadphoneOnly() {
        return this.isHeadphoneOnly;
    }

    public void setIsHeadphoneOnly(boolean isHeadphoneOnly) {
        this.isHeadphoneOnly = isHeadphoneOnly;
    }

    public boolean getInNotification() {
        return this.inNotification;
    }

    public void setInNotification(boolean inNotification) {
        this.inNotification = inNotification;
    }
}
