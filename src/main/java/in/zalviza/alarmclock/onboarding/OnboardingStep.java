/*
 * The three next-button states that setButtonState turns into looks.
 */
package in.zalviza.alarmclock.onboarding;

public enum OnboardingStep {
    DISABLED, ENABLED, WAITING
}
