/*
 * Base class for onboarding step screens. Once its view exists, it binds to the hosting
 * OnboardingActivity and lets subclasses drive that activity's title text, step button state and
 * action text, and read the shared OnboardingData. Subclasses must call super.onViewCreated before
 * any other helper, because every helper goes through the activity field, which is assigned only
 * there. A host of any other type makes that call throw a RuntimeException.
 */
package in.zalviza.alarmclock.onboarding.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import in.zalviza.alarmclock.onboarding.OnboardingActivity;
import in.zalviza.alarmclock.onboarding.OnboardingData;
import in.zalviza.alarmclock.onboarding.OnboardingStep;

public abstract class BaseStepFragment extends Fragment implements OnboardingActivity.Skippable {
    private OnboardingActivity activity;
    /**
     * Holds the last title text this step set, so that onHiddenChanged can put it back.
     */
    private String message;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof OnboardingActivity)
            activity = (OnboardingActivity) getActivity();
        else
            throw new RuntimeException(
                    "Parent Activity must to be an OnboardingActivity extended class");
    }

    protected void setMessage(String text) {
        message = text;
        activity.titleText.setText(text);
    }

    /**
     * A step shown again by Back puts its own message back in the title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            setMessage(message);
    }

    protected void setState(OnboardingStep state) {
        activity.setButtonState(state);
    }

    protected void setActionButton(boolean visible, String text) {
        setActionButton(visible, text, null);
    }

    protected void setActionButton(boolean visible, String text, View.OnClickListener clickListener) {
        activity.actionText.setVisibility(visible ? View.VISIBLE : View.GONE);
        activity.actionText.setText(text == null ? "" : text);
        // Passing a null listener removes any listener an earlier step attached, because every
        // step shares the one actionText view.
        activity.actionText.setOnClickListener(clickListener);
    }

    protected OnboardingData getOnboardingData() {
        return activity.getUserData();
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
