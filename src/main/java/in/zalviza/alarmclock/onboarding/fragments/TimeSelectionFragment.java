/*
 * Onboarding step that picks either the bed time or the wake-up time, as chosen by the
 * KEY_IS_BEDTIME_ONBOARDING argument. onViewCreated rebuilds a 24-hour value from what
 * OnboardingData holds. setTime both shows that value in 12-hour form and writes it back as a
 * 12-hour hour, a minute and an AM flag. Tapping the time opens a picker seeded with the current
 * hour and minute, and its result goes through setTime again.
 */
package in.zalviza.alarmclock.onboarding.fragments;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.utils.CompatValues;
import in.zalviza.alarmclock.onboarding.OnboardingStep;

public class TimeSelectionFragment extends BaseStepFragment implements View.OnClickListener {

    private TextView timeView;
    boolean isBedtime;
    /**
     * These are kept in 24-hour form, 0 to 23 for the hour, so the picker can be seeded with them
     * directly.
     */
    int hour, minute;
    boolean isAm = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey("KEY_IS_BEDTIME_ONBOARDING")) {
            isBedtime = arguments.getBoolean("KEY_IS_BEDTIME_ONBOARDING");
        }
        timeView = (TextView) view.findViewById(R.id.et_birthdate);
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        timeView.setOnClickListener(this);
        if (isBedtime) {
            setMessage("What time you want to go to bed?");
            titleView.setText("Bed time");
            // The AM flag lives in vibrate for bed time and in enabled for wake time. Converting
            // back: a stored 1 with the flag false gives 13, a 12 with the flag false stays 12,
            // and a 0 with the flag true stays 0.
            hour = getOnboardingData().vibrate ? getOnboardingData().hour : (getOnboardingData().hour >= 12 ? getOnboardingData().hour : getOnboardingData().hour + 12);
            minute = getOnboardingData().minute;
        } else {
            setMessage("What time you want to wake up?");
            titleView.setText("Wake up time");
            hour = getOnboardingData().enabled ? getOnboardingData().durationHours : (getOnboardingData().durationHours >= 12 ? getOnboardingData().durationHours : getOnboardingData().durationHours + 12);
            minute = getOnboardingData().snoozeMinutes;
        }

        setTime(hour, minute);
        setActionButton(false, null);
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                TimeSelectionFragment.this.hour = hourOfDay;
                TimeSelectionFragment.this.minute = minute;
                setTime(hourOfDay, minute);
                timeView.setTextColor(CompatValues.getValue(getContext(), R.color.text_color_night));
            }
        }, hour, minute, false).show();
    }

    private void setTime(int hourOfDay, int minute) {


        // Worked cases: 0 shows "00:MM AM" and stores hour 0; 12 shows "12:MM PM" and stores 12;
        // 13 shows "01:MM PM" and stores hour 1 with the AM flag false.
        if (hourOfDay >= 12) {
            isAm = false;
            // noon stays 12, later hours are shown on the 12-hour clock
            int pmHour = hourOfDay - 12;
            if (pmHour > 0) {
                hourOfDay = pmHour;
            }
        } else isAm = true;

        timeView.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) +
                ":" + (minute < 10 ? "0" + minute : minute) + " " + (isAm ? "AM" : "PM"));

        // Every time that is set, including the one restored on entry, leaves the step enabled.
        setState(OnboardingStep.ENABLED);
        if (isBedtime) {
            getOnboardingData().hour = hourOfDay;
            getOnboardingData().minute = minute;
            getOnboardingData().vibrate = isAm;
        } else {
            getOnboardingData().durationHours = hourOfDay;
            getOnboardingData().snoozeMinutes = minute;
            getOnboardingData().enabled = isAm;
        }
    }

}
