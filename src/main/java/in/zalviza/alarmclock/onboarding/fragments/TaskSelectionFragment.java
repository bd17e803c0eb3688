/*
 * Onboarding step that names one activity, either before bed or after waking, as chosen by the
 * KEY_IS_BEDTIME_ONBOARDING argument. The bedtime variant reads and writes
 * OnboardingData.statusText and soundOn; the wake variant uses alarmName and vibrateOn. An empty
 * stored name is replaced with a default, which is written back at once. The name reaches the
 * screen through an OnboardingTaskItem bound to the task list, and edits flow back through a
 * TextWatcher that stores the trimmed text and enables the step only for non-blank input.
 */
package in.zalviza.alarmclock.onboarding.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.databinding.OnboardingTasksBinding;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.onboarding.OnboardingListener;
import in.zalviza.alarmclock.onboarding.OnboardingStep;
import in.zalviza.alarmclock.onboarding.OnboardingTaskItem;

public class TaskSelectionFragment extends BaseStepFragment implements OnboardingListener {

    /**
     * Stays false unless the argument is present and true, and it decides every
     * bedtime-versus-wake branch below.
     */
    boolean isBedtime;
    EditText activityInput;
    TextView titleView;

    OnboardingTaskItem taskItem;
    SwitchButton enableSwitch;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_selection, container, false);
    }
    private boolean enabled = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AlarmUtils.hideKeyboard(getActivity(), view);
        setActionButton(false, null);
        Bundle arguments = getArguments();
        // The step starts enabled because a non-empty name, either stored or default, is always
        // put in place below.
        setState(OnboardingStep.ENABLED);

        if (arguments != null && arguments.containsKey("KEY_IS_BEDTIME_ONBOARDING")) {
            isBedtime = arguments.getBoolean("KEY_IS_BEDTIME_ONBOARDING");
        }
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        activityInput = (EditText) view.findViewById(R.id.et_activity);
        enableSwitch = (SwitchButton) view.findViewById(R.id.sbTask);
        String taskName = "Make bed";
        if (isBedtime) {
            // A stored name survives when the user returns to this step; only an empty one is
            // replaced by the default and saved.
            if (!TextUtils.isEmpty(getOnboardingData().statusText)) {
                taskName = getOnboardingData().statusText;
            } else {
                taskName = "Brush teeth";
                getOnboardingData().statusText = taskName;
            }
            setMessage("What would you like to do just before bed?");
            titleView.setText("Before bed activity");
            enableSwitch.setChecked(getOnboardingData().soundOn);
        } else {
            if (!TextUtils.isEmpty(getOnboardingData().alarmName)) {
                taskName = getOnboardingData().alarmName;
            } else {
                taskName = "Make bed";
                getOnboardingData().alarmName = taskName;
            }
            setMessage("First thing after bed?");
            titleView.setText("Wake up activity");
            enableSwitch.setChecked(getOnboardingData().vibrateOn);
        }

        LinearLayout tasksContainer = (LinearLayout) view.findViewById(R.id.llUserTasks);
        // This fragment is passed as the OnboardingListener, whose onTaskToggled is implemented at
        // the bottom of the class.
        taskItem = new OnboardingTaskItem(taskName, isBedtime, this);
        OnboardingTasksBinding tasksBinding = DataBindingUtil.bind(tasksContainer);
        tasksBinding.setTask(taskItem);

        // The switch listener is attached only after 250 ms, so the setChecked calls above never
        // reach it, and toggles made within that window change neither the text nor the data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Switching off writes the label "Disabled!" into the input, and the
                        // TextWatcher then stores that label as the task name; switching on puts
                        // the default name back the same way.
                        if (isBedtime) {
                            activityInput.setText(isChecked ? "Brush teeth" : "Disabled!");
                            getOnboardingData().soundOn = isChecked;
                        } else {
                            activityInput.setText(isChecked ? "Make bed" : "Disabled!");
                            getOnboardingData().vibrateOn = isChecked;
                        }
                    }
                });
            }
        }, 250);

        AlarmUtils.showKeyboard(getContext(), activityInput);
        activityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done only when there is text, and then the keyboard is
                // closed here; otherwise the keyboard handles the action.
                if (actionId == EditorInfo.IME_ACTION_DONE && !activityInput.getText().toString().isEmpty()) {
                    isSkippable();
                    AlarmUtils.hideKeyboard(getActivity(), v);
                    return true;
                }
                return false;
            }
        });
        activityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The equality check skips setTaskName when the item already holds the input's
                // text, for example after onTaskToggled has copied that same name into the input.
                if (!taskItem.taskName.equals(activityInput.getText().toString()))
                    taskItem.setTaskName(activityInput.getText().toString());


                // Only text with a non-space character counts: "   " disables the step and leaves
                // the stored name unchanged, while " Read " is stored as "Read" and enables the
                // step.
                if (!TextUtils.isEmpty(activityInput.getText().toString())
                        && !TextUtils.isEmpty(activityInput.getText().toString().trim())) {


                    if (isBedtime) {
                        getOnboardingData().statusText = activityInput.getText().toString().trim();
                    } else {
                        getOnboardingData().alarmName = activityInput.getText().toString().trim();
                    }

                    setState(OnboardingStep.ENABLED);

                } else {
                    setState(OnboardingStep.DISABLED);
                }
            }
        });

    }


    @Override
    public void onTaskToggled(String taskName, boolean isBedtime) {
        // Setting the text runs the TextWatcher, which stores the name and updates the step state.
        // An empty name therefore disables the step, and focus moves to the input so the user can
        // type one.
        activityInput.setText(taskName);
        if(TextUtils.isEmpty(taskName))
            activityInput.requestFocus();
    }


}
