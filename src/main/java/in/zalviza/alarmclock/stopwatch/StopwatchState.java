/*
 * Plain holder for the stopwatch: the elapsed time, where the current lap began, a start realtime
 * value, the lap list and the current State, starting at zero and IDLE. The list is returned live,
 * not copied, so the fragment and LapAdapter edit and show the same object.
 */
package in.zalviza.alarmclock.stopwatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple model class to hold the stopwatch state.
 */
public class StopwatchState {
    private long elapsedTime = 0;
    private long lapStart = 0;
    private long startRealtime = 0;

    private List<Lap> laps = new ArrayList<>();
    private State state = State.IDLE;

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getLapStart() {
        return lapStart;
    }

    public void setLapStart(long lapStart) {
        this.lapStart = lapStart;
    }

    public List<Lap> getLaps() {
        return laps;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getStartRealtime() {
        return startRealtime;
    }

    public void setStartRealtime(long startRealtime) {
        this.startRealtime = startRealtime;
    }
}
