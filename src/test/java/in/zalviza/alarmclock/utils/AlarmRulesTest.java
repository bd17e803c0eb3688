/*
 * Checks two AlarmUtils rules on AlarmItem: whether an alarm falls today by its weekday flags, and
 * how hour, minute and AM flag map to minutes after midnight.
 */
package in.zalviza.alarmclock.utils;

import static org.junit.Assert.assertEquals;

import in.zalviza.alarmclock.database.AlarmItem;

import org.junit.Test;

import java.util.Calendar;

public class AlarmRulesTest {

    @Test
    public void alarmIsTodayOnlyWhenTodaysWeekdayIsSet() {
        // Today comes from the device clock, so every weekday is tried and only the alarm whose
        // single set flag matches today may count as today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            AlarmItem alarm = new AlarmItem();
            alarm.setIsSun(day == Calendar.SUNDAY);
            alarm.setIsMon(day == Calendar.MONDAY);
            alarm.setIsTue(day == Calendar.TUESDAY);
            alarm.setIsWed(day == Calendar.WEDNESDAY);
            alarm.setIsThu(day == Calendar.THURSDAY);
            alarm.setIsFri(day == Calendar.FRIDAY);
            alarm.setIsSat(day == Calendar.SATURDAY);
            assertEquals("day " + day, day == today, AlarmUtils.isAlarmToday(alarm));
        }
    }

    @Test
    public void minutesOfDayCountsFromMidnightOnTheTwelveHourClock() {
        // AM hours count from midnight and PM adds 720, e.g. 7:30 PM is 720 + 450 = 1170, and
        // 11:59 PM gives 1439, the day's last minute.
        assertEquals(5, AlarmUtils.minutesOfDay(alarm(0, 5, true)));
        assertEquals(7 * 60 + 30, AlarmUtils.minutesOfDay(alarm(7, 30, true)));
        assertEquals(12 * 60, AlarmUtils.minutesOfDay(alarm(0, 0, false)));
        assertEquals(19 * 60 + 30, AlarmUtils.minutesOfDay(alarm(7, 30, false)));
        assertEquals(24 * 60 - 1, AlarmUtils.minutesOfDay(alarm(11, 59, false)));
        // Twelve o'clock is the first hour of its half of the day.
        assertEquals(30, AlarmUtils.minutesOfDay(alarm(12, 30, true)));
        assertEquals(12 * 60 + 30, AlarmUtils.minutesOfDay(alarm(12, 30, false)));
        // A null alarm gives -1 instead of throwing.
        assertEquals(-1, AlarmUtils.minutesOfDay(null));
    }

    private static AlarmItem alarm(int hour, int min, boolean am) {
        AlarmItem alarm = new AlarmItem();
        alarm.setHour(hour);
        alarm.setMin(min);
        alarm.setIsAm(am);
        return alarm;
    }
}
