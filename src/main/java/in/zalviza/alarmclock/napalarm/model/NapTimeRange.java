package in.zalviza.alarmclock.napalarm.model;

/**
 * Start and end times are taken as given, with no ordering check.
 */
public class NapTimeRange {
    public final long startTime;
    public final long endTime;
    public final boolean active;

    public NapTimeRange(long startTime, long endTime, boolean active) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.active = active;
    }
}
