/*
 * Mutable onboarding choices, stored as Gson JSON; numeric and flag fields start at defaults such
 * as 9:30 and six hours.
 */
package in.zalviza.alarmclock.onboarding;

public class OnboardingData {
    public String name;
    public String alarmName;
    public String statusText;

    public int hour = 9, minute = 30; //Default times
    public boolean vibrate = false;
    public int durationHours = 6; //Default duration

    public int snoozeMinutes = 0; //Default snooze time
    public boolean enabled = true, soundOn = true, vibrateOn = true;
}
