/*
 * Full-screen dialog for editing the alarm held as QuickAlarmApp's current alarm. That alarm is
 * wrapped in an Alarm view model bound to the layout. The hour and minute ClockViews and the AM/PM
 * switch write into the model. On save, the model's listener posts an AlarmSetEvent with the time
 * left and dismisses the dialog. Back or an outside touch clears the current alarm; viewModel must
 * exist before setupViews runs, since every listener writes to it.
 */
package in.zalviza.alarmclock.alarms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.databinding.SetAlarmFragmentBinding;
import in.zalviza.alarmclock.model.Alarm;
import in.zalviza.alarmclock.events.AlarmSetEvent;
import in.zalviza.alarmclock.ui.ClockView;
import in.zalviza.alarmclock.utils.AlarmUtils;

import org.greenrobot.eventbus.EventBus;

public class SetAlarmFragment extends DialogFragment {

    Alarm viewModel;
    CardView cardView;
    SetAlarmFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.set_alarm_fragment, container, false);

        binding = DataBindingUtil.bind(rootView);
        viewModel = new Alarm(QuickAlarmApp.getCurrentAlarm());
        binding.setItem(viewModel);

        cardView = rootView.findViewById(R.id.cvSetAlarm);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog; otherwise the window
        // is stretched to fill the screen.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Back or a touch outside closes without a change, as the Cancel label does. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        QuickAlarmApp.setCurrentAlarm(null);
    }

    public void setupViews(final View rootView) {
        final ClockView hour = rootView.findViewById(R.id.sbHour);
        final ClockView min = rootView.findViewById(R.id.sbMinute);

        final com.kyleduo.switchbutton.SwitchButton sbAmPm = rootView.findViewById(R.id.sbAmPm);
        // The switch is set from the model before its listener is attached, so this initial
        // setChecked does not write back.
        sbAmPm.setChecked(viewModel.amPm);
        sbAmPm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewModel.setAmPm(true);
                } else {
                    viewModel.setAmPm(false);
                }

                viewModel.refresh();
            }
        });

        hour.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes only when the value differs, and redraws the hour clock so it shows the
                // new hour.
                if (progress != viewModel.hour) {
                    viewModel.setHour(progress);
                    hour.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        min.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Snap the minute to steps of five when the setting is on
                if (QuickAlarmApp.getSettings().getSettings().isSnap()) {
                    // Rounds to the nearest multiple of five and wraps 60 to 0. For example, 37
                    // gives 7.4, rounds to 7 and becomes 35, while 58 gives 11.6, rounds to 12,
                    // becomes 60 and then 0. Only the model's minute is snapped; the seek bar's
                    // own progress is unchanged.
                    progress = (int) (Math.round(progress / 5d) * 5L) % 60;
                }
                if (progress != viewModel.minute) {
                    viewModel.setMinute(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        CardView cardView = rootView.findViewById(R.id.cvSetAlarm);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_swing_in);
        // An overshoot tension of 2.2 makes the card swing past its end position before settling.
        animation.setInterpolator(new OvershootInterpolator(2.2f));

        cardView.startAnimation(animation);

        // A save posts the "Will ring" message followed by the time until the alarm, then
        // dismisses the dialog. onCancelled only dismisses and, unlike onCancel, leaves the
        // current alarm set.
        viewModel.setSaveListener(new Alarm.AlarmSaveListener() {
            @Override
            public void onAlarmSaved(AlarmItem item) {
                AlarmSetEvent alarmSetEvent = new AlarmSetEvent("Will ring" + AlarmUtils.timeUntilText(item));
                EventBus.getDefault().post(alarmSetEvent);
                getDialog().dismiss();
            }

            @Override
            public void onCancelled() {
                getDialog().dismiss();
            }
        });

    }
}
