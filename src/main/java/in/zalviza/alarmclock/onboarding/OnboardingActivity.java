/*
 * Runs a linear onboarding flow of fragment steps, each added to one container under a tag built
 * from its class and bedtime flag. The history list of shown step names drives the flow: advance
 * appends to it through showStep, the back button removes from it, and the progress bar and
 * back-arrow views are recomputed from it. Choices live in one OnboardingData object, written to
 * preferences as JSON on create and on every advance and kept in the instance state across
 * recreation.
 */
package in.zalviza.alarmclock.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.onboarding.fragments.TaskSelectionFragment;
import in.zalviza.alarmclock.onboarding.fragments.TimeSelectionFragment;
import in.zalviza.alarmclock.onboarding.fragments.UsernameFragment;

import java.util.ArrayList;
import java.util.List;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Notified when the user advances past the last step.
     */
    public interface Completion {
        void onComplete();
    }


    /**
     * Implemented by steps that can hold back an advance.
     */
    public interface Skippable {
        /**
         * Returning true makes advance return without moving on; every step fragment must
         * implement this, since advance casts the shown step to it.
         */
        boolean isSkippable();
    }

    /**
     * Indices of steps from which the user cannot go back.
     */
    private static List<Integer> skippedSteps;

    private View nextButtonLayout;
    private Completion completionListener;
    private ProgressBar progressBar;
    private View nextSpinner;
    private View arrowView;
    private List<String> history;
    /**
     * currentStepName is the name last passed to showStep, while shownStepName is the tag of the
     * step on screen and changes only when a transaction runs, on restore or on back.
     */
    private String currentStepName;
    private String shownStepName;
    private List<Fragment> steps;
    private View backButton;
    View backView, backMoreView;

    public TextView titleText, actionText;

    private OnboardingData userData = new OnboardingData();

    /**
     * Set from the intent in createSteps; when true the two time steps are left out and finishing
     * just closes this activity.
     */
    boolean fromSettings = false;

    public OnboardingData getUserData() {
        return userData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        history = new ArrayList<>();

        // Fills defaults from stored data before views and steps are set up; a restore below
        // replaces the whole object.
        loadUserData(userData); //Load user defaults into the data object

        nextSpinner = findViewById(R.id.pb_btn_next);
        arrowView = findViewById(R.id.iv_arrow);
        nextButtonLayout = findViewById(R.id.rl_btnNext);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        titleText = (TextView) findViewById(R.id.tv_title);
        actionText = (TextView) findViewById(R.id.tv_action);
        backView = findViewById(R.id.ivBack);
        backMoreView = findViewById(R.id.ivBackMor);

        createSteps();

        nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance();
            }
        });

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setButtonState(OnboardingStep.DISABLED);
        // Recreated, the fragment manager has restored the steps, so only the history is taken
        // back. Otherwise history is still empty here, so this shows the first step.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_HISTORY")) {
            history = savedInstanceState.getStringArrayList("KEY_HISTORY");
            // The whole data object is swapped for the saved copy, so whatever loadUserData put
            // into it is dropped.
            userData = new Gson().fromJson(savedInstanceState.getString("KEY_USER_DATA"), OnboardingData.class);
            // The last history entry becomes the shown step, which getCurrentStep and advance look
            // up by tag.
            shownStepName = history.get(history.size() - 1);
            updateProgress();
            updateBackViews(shownStepName);
        } else
            advance();
        // Runs on every create, restored or not, and is written to preferences straight away.
        getUserData().statusText = "Disabled!";
        saveUserData(userData);
    }

    /**
     * Bedtime and wake steps are two TimeSelectionFragment instances told apart only by their
     * argument, which getStepName folds into the tag; without it both would share one tag. Four
     * steps normally, two when opened from settings.
     */
    private void createSteps() {
        TimeSelectionFragment bedtimeFragment = new TimeSelectionFragment();
        Bundle bedtimeSelectionBundle = new Bundle();
        bedtimeSelectionBundle.putBoolean("KEY_IS_BEDTIME_ONBOARDING", true);
        bedtimeFragment.setArguments(bedtimeSelectionBundle);
        TimeSelectionFragment wakeFragment = new TimeSelectionFragment();
        Bundle wakeSelectionBundle = new Bundle();
        wakeSelectionBundle.putBoolean("KEY_IS_BEDTIME_ONBOARDING", false);
        wakeFragment.setArguments(wakeSelectionBundle);
        TaskSelectionFragment taskFragment = new TaskSelectionFragment();
        Bundle taskSelectionBundle = new Bundle();
        // The task step carries the flag too, set to false, so its name ends in WakeTime.
        taskSelectionBundle.putBoolean("KEY_IS_BEDTIME_ONBOARDING", false);
        taskFragment.setArguments(taskSelectionBundle);

        if (getIntent() != null && getIntent().getBooleanExtra("KEY_SENT_TROM_SETTINGS", false))
            fromSettings = true;
        //Define the order of our steps
        steps = new ArrayList<>();
        steps.add(new UsernameFragment());
        if (!fromSettings)
            steps.add(bedtimeFragment);
        if (!fromSettings)
            steps.add(wakeFragment);
        steps.add(taskFragment);

        skippedSteps = new ArrayList<>();
    }

    /**
     * Saves the data first, so it is stored even when the current step blocks the move. With four
     * steps and the wake step (index 2) shown, indices 0 and 1 do not match, index 2 matches and
     * index 3 is shown. With the task step (index 3) shown, the loop reaches the last index before
     * comparing names and completes instead; a shown name that matches no step ends there as well.
     */
    public void advance() {
        saveUserData(userData);
        if (getCurrentStep() != null && ((Skippable) getCurrentStep()).isSkippable())
            return;
        if (history.isEmpty()) {
            showStep(steps.get(0));
            updateProgress();
        } else {
            /**
             * Past the last step the onboarding ends; otherwise the step after the shown one is shown.
             */
            for (int stepItem = 0; stepItem < steps.size(); stepItem++)
            {
                if (stepItem == steps.size() - 1) {
                    if (completionListener != null) {
                        completionListener.onComplete();
                    }
                    finishOnboarding(this.userData);
                    return;
                }

                /**
                 * Found our step in the iterator. Advance to the next step
                 */
                if (getStepName(steps.get(stepItem)).equals(shownStepName)) {
                    showStep(steps.get(stepItem + 1));
                    updateProgress();
                    return;
                }
            }
        }
    }

    /**
     * Close the onboarding, starting the main app unless it was opened from the settings
     *
     * @param userData class with all user selections
     */
    private void finishOnboarding(OnboardingData userData) {
        if (fromSettings)
            finish();
        else {
            Intent finishIntent = new Intent(OnboardingActivity.this,
                    MainActivity.class);
            finishIntent.putExtra("KEY_ONBOARDING_COMPLETE", true);
            startActivity(finishIntent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }

    }

    /**
     * The progress bar shows how many steps have been shown.
     */
    private void updateProgress() {
        // Integer percentage with one extra slot in the divisor, so it never reaches 100: with
        // four steps one shown step gives 1*100/5 = 20 and four give 80; with two steps it goes
        // 33, then 66.
        progressBar.setProgress(history.size() * 100 / (steps.size() + 1));
    }

    /**
     * Change the state of the next button
     */
    public void setButtonState(OnboardingStep state) {
        // Only ENABLED makes the button clickable with the enabled background; WAITING swaps the
        // arrow for the spinner, and DISABLED keeps the arrow on the disabled background.
        nextButtonLayout.setBackgroundResource(state == OnboardingStep.ENABLED ? R.drawable.btn_next_enabled : R.drawable.btn_next_disabled);
        nextSpinner.setVisibility(state == OnboardingStep.WAITING ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(state == OnboardingStep.WAITING ? View.GONE : View.VISIBLE);
        nextButtonLayout.setEnabled(state == OnboardingStep.ENABLED);
    }

    protected Fragment getCurrentStep() {
        return getSupportFragmentManager().findFragmentByTag(shownStepName);
    }

    /**
     * Tags are the fully qualified class name, plus Bedtime or WakeTime when the bedtime argument
     * is present; UsernameFragment, which gets no arguments, keeps the bare class name.
     */
    private String getStepName(Fragment fragment) {
        String stepName = fragment.getClass().getName();
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("KEY_IS_BEDTIME_ONBOARDING")) {
            boolean isBedtime = fragment.getArguments().getBoolean("KEY_IS_BEDTIME_ONBOARDING");
            stepName = stepName + (isBedtime ? "Bedtime" : "WakeTime");
        }
        return stepName;
    }

    protected void showStep(Fragment fragment) {
        currentStepName = getStepName(fragment);

        /**
         * Make sure we are not returning to a 'skipped' step; if so, hide the back button.
         */
        if (this.skippedSteps.contains(steps.indexOf(fragment)))
            backButton.setVisibility(View.INVISIBLE);
        else
            backButton.setVisibility(View.VISIBLE);

        // Only a different step is added; asking to show the step already on screen leaves
        // fragments, history and back stack as they are.
        if (shownStepName == null || fragment == null || shownStepName.compareTo(currentStepName) != 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right_dialog, R.anim.slide_out_left_dialog,
                    R.anim.slide_in_left_dialog, R.anim.slide_out_right_dialog);
            if (shownStepName != null) {
                // The previous step is hidden rather than removed, so it keeps its state and
                // popping the back stack can show it again.
                transaction.hide(getSupportFragmentManager().findFragmentByTag(shownStepName));
            }
            /**
             * Set the transition for the Fragment transaction.
             */
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The tag is the step name so getCurrentStep can find this fragment later.
            transaction.add(R.id.fragmentContainer, fragment, currentStepName);
            transaction.addToBackStack(fragment.getClass().getName());
            history.add(currentStepName);
            shownStepName = currentStepName;
            updateBackViews(shownStepName);
            transaction.commit();
            // Runs the transaction at once so the new fragment is attached before getCurrentStep
            // is next called.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Cross-fades the two back views over 250 ms: a Bedtime step shows backView, any other step
     * backMoreView. The fade runs only when the other view is visible, and the view faded out is
     * set GONE when its animation ends.
     */
    private void updateBackViews(String shownStepName) {
        if (shownStepName.contains("Bedtime")) {
            backView.setVisibility(View.VISIBLE);
            if (backMoreView.getVisibility() == View.VISIBLE) {
                backView.setAlpha(0f);
                backMoreView.animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        backMoreView.setVisibility(View.GONE);
                    }
                });
                backView.animate().alpha(1f).setDuration(250);
            }
        } else {
            backMoreView.setVisibility(View.VISIBLE);
            if (backView.getVisibility() == View.VISIBLE) {
                backMoreView.setAlpha(0f);
                backView.animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        backView.setVisibility(View.GONE);
                    }
                });
                backMoreView.animate().alpha(1f).setDuration(250);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (skippedSteps.contains(steps.indexOf(getCurrentStep())))
            finish();
        else if (history.size() > 0) {
            getFragmentManager().popBackStack();
            // The history entry is dropped alongside the pop so the progress and the shown name
            // follow the previous step.
            history.remove(history.size() - 1); //Remove the last step

            updateProgress();

            if (history.size() > 0) {
                shownStepName = history.get(history.size() - 1);
                updateBackViews(shownStepName);
            }
            else
                finish(); //If there are no other screens, done here.
        }
        // Runs in every branch; for this support activity it pops the support fragment back stack
        // when that has an entry, reversing the last showStep transaction, and otherwise finishes.
        super.onBackPressed();
    }

    /**
     * Keeps the shown steps and the choices made on them for a recreated activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // History is copied into an ArrayList, the type this bundle method takes; onCreate reads
        // both keys back.
        outState.putStringArrayList("KEY_HISTORY", new ArrayList<>(history));
        outState.putString("KEY_USER_DATA", new Gson().toJson(userData));
    }

    private void saveUserData(OnboardingData data) {
        Prefs.putString(OnboardingActivity.this, "KEY_USER_DATA", new Gson().toJson(data));
    }

    /**
     * Copies stored values into the given object in place: text fields only when non-empty, so
     * defaults or earlier values survive, while every number and flag is overwritten. With no
     * stored data the object keeps the OnboardingData defaults.
     */
    private void loadUserData(OnboardingData userData) {
        OnboardingData data = AlarmUtils.loadUserData(OnboardingActivity.this);
        if (data != null) {
            if (!TextUtils.isEmpty(data.alarmName))
                userData.alarmName = data.alarmName;
            if (!TextUtils.isEmpty(data.statusText))
                userData.statusText = data.statusText;
            if (!TextUtils.isEmpty(data.name))
                userData.name = data.name;
            userData.hour = data.hour;
            userData.minute = data.minute;
            userData.vibrate = data.vibrate;
            userData.durationHours = data.durationHours;
            userData.snoozeMinutes = data.snoozeMinutes;
            userData.enabled = data.enabled;
            userData.soundOn = data.soundOn;
            userData.vibrateOn = data.vibrateOn;
        }
    }
}
