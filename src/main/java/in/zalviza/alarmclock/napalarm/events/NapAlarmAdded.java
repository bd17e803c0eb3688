package in.zalviza.alarmclock.napalarm.events;

/**
 * Posted after a nap alarm was saved.
 */
public class NapAlarmAdded {
}
