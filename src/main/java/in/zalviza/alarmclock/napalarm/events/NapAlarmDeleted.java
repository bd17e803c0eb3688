package in.zalviza.alarmclock.napalarm.events;

/**
 * Posted after a nap alarm was deleted.
 */
public class NapAlarmDeleted {
}
