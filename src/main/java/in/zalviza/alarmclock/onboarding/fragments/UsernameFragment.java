/*
 * Onboarding step that asks for the user's name and copies the input into OnboardingData.name on
 * every keystroke. The step is enabled only while the input holds at least one character. Pressing
 * Done with text switches the step to a waiting state and shows a "Saving" action label.
 */
package in.zalviza.alarmclock.onboarding.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.onboarding.OnboardingStep;

public class UsernameFragment extends BaseStepFragment implements TextWatcher {

	private boolean nameSet = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_username, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setMessage("Hi there! What shall we call you?");
		setState(OnboardingStep.DISABLED);
		setActionButton(false, null);
		final EditText nameInput = (EditText) view.findViewById(R.id.et_username);
        // The watcher is added before the stored name is put back, so restoring the name runs
        // onTextChanged and re-enables the step that was just disabled above.
        nameInput.addTextChangedListener(this);

		if(!TextUtils.isEmpty(getOnboardingData().name)){
			nameInput.setText(getOnboardingData().name);
		}

		nameInput.requestFocus();
		AlarmUtils.showKeyboard(getContext(), nameInput);
		nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE && !nameInput.getText().toString().isEmpty()){
					isSkippable();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setState(s.length() == 0 ? OnboardingStep.DISABLED : OnboardingStep.ENABLED);
		// The name is stored exactly as typed, without trimming, and a name made only of spaces
		// still enables the step.
		getOnboardingData().name = s.toString();
		setActionButton(false, null);
	}

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

    @Override
    public boolean isSkippable() {

	    setState(OnboardingStep.WAITING);
		setActionButton(true, "Saving");

	    return false;
    }
}
