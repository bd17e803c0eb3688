/*
 * Nap timer phases; RESUMED counts down like RUNNING but follows a pause.
 */
package in.zalviza.alarmclock.napalarm;

public enum TimerState{
    IDLE, RUNNING, PAUSED, RESUMED
}
