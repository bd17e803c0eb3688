/*
 * A plain holder whose one public field is fixed at construction and read directly by whoever
 * receives the event.
 */
package in.zalviza.alarmclock.events;

/**
 * Posted when the alarms list changed: after a save with the text of when the alarm will ring,
 * after a delete with null.
 */
public class AlarmSetEvent {
    public final String message;

    public AlarmSetEvent(String message) {
        this.message = message;
    }
}
