/*
 * Immutable snapshot of the stopwatch state and elapsed time, posted on the EventBus after each
 * button action.
 */
package in.zalviza.alarmclock.stopwatch;

public class StateChangeEvent {
    final public State state;

    final public long elapsedTime;

    public StateChangeEvent(State state, long elapsedTime) {
        this.state = state;
        this.elapsedTime = elapsedTime;
    }
}
