/*
 * Shared constants for the nap timer: Intent action strings that TimerService compares
 * case-insensitively, and one notification id.
 */
package in.zalviza.alarmclock.napalarm;

public class NapActions {

    public static String startForegroundAction = "com.truiton.foregroundservice.action.startforeground";
    public static String stopForegroundAction = "com.truiton.foregroundservice.action.stopforeground";
    public static String nextAction = "com.truiton.foregroundservice.action.next";
    public static String dismissAction = "in.zalviza.alarmclock.napalarm.dismissnap";
    public static String addTenAction = "in.zalviza.alarmclock.napalarm.addten";
    public static String notificationAction = "in.zalviza.alarmclock.napalarm.notificationnap";

    /**
     * TimerService passes this id to startForeground on every update, so the nap notification is
     * replaced rather than duplicated.
     */
    public static int notificationId = 55555;
}
