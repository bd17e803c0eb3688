/*
 * Carries the elapsed time of one stopwatch tick, which StopwatchFragment receives on the main
 * thread.
 */
package in.zalviza.alarmclock.stopwatch;

public class TickEvent {
    final public long elapsedTime;

    public TickEvent(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
