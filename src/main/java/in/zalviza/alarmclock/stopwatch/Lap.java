/*
 * Holds one stopwatch lap as display strings plus its raw duration and fastest/slowest flags; the
 * fields are package-private and are read directly by LapViewModel and StopwatchFragment.
 */
package in.zalviza.alarmclock.stopwatch;

/**
 * Model for Lap.
 */
public class Lap {
    String number;
    String totalTime;
    String lapTime;
    long duration;
    boolean fastest, slowest;

    /**
     * The argument order is number, lapTime, totalTime, which differs from the field order.
     */
    public Lap(String number, String lapTime, String totalTime, boolean fastest, boolean slowest, long duration) {
        this.totalTime = totalTime;
        this.lapTime = lapTime;
        this.number = number;
        this.fastest = fastest;
        this.slowest = slowest;
        this.duration = duration;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getLapTime() {
        return lapTime;
    }

    public long getDuration() {
        return duration;
    }
}
