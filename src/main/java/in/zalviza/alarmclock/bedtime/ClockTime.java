/*
 * An hour, minute and AM flag for one end of the bedtime clock, stored as given with no range
 * check.
 */
package in.zalviza.alarmclock.bedtime;

public class ClockTime {
    private int hour;
    private int minute;
    private boolean am;

    public ClockTime(int hour, int minute, boolean am) {
        this.hour = hour;
        this.minute = minute;
        this.am = am;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isAm() {
        return am;
    }
}
