package in.zalviza.alarmclock.alarmhandlers.events;

/**
 * Posted by AlarmService when its ringing time is over and it stops; AlarmActivity closes on it.
 */
public class AlarmServiceKilledEvent {
}
