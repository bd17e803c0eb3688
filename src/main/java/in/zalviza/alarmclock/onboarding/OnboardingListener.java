package in.zalviza.alarmclock.onboarding;

/**
 * Receives a task name and the item's completed flag, not its selected flag.
 */
public interface OnboardingListener {
    void onTaskToggled(String taskName, boolean selected);
}
