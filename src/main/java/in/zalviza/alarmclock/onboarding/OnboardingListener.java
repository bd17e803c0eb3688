package in.zalviza.alarmclock.onboarding;

/**
 * Receives a task name and the item's isBedtime flag, not its selected flag.
 */
public interface OnboardingListener {
    void onTaskToggled(String taskName, boolean isBedtime);
}
