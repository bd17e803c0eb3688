package in.zalviza.alarmclock.napalarm.model;

/**
 * Remaining and total times in ms are taken as given, with no ordering check.
 */
public class NapTimeRange {
    public final long remainingMillis;
    public final long totalMillis;
    public final boolean active;

    public NapTimeRange(long remainingMillis, long totalMillis, boolean active) {
        this.remainingMillis = remainingMillis;
        this.totalMillis = totalMillis;
        this.active = active;
    }
}
