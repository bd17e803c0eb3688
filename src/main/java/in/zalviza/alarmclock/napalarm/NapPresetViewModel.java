/*
 * Backs one preset tile. It formats the preset's duration as a label, and on click it posts the
 * preset on EventBus as a NapItemHolder, which TimerFragment's onNapPresetSelected receives.
 */
package in.zalviza.alarmclock.napalarm;

import android.databinding.BaseObservable;
import android.util.Log;
import android.view.View;

import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.napalarm.model.NapItemHolder;

import org.greenrobot.eventbus.EventBus;

public class NapPresetViewModel extends BaseObservable {

    public static final String TAG = "NapPresetViewModel";

    public String durationText;

    NapAlarmItem alarm;

    public NapPresetViewModel(NapAlarmItem item) {
        alarm = item;
        updateFromAlarm(alarm);
    }

    public void updateFromAlarm(NapAlarmItem item) {

        setDuration(item.getDuration());

    }

    /**
     * Writes the duration back into the wrapped item as well, so the item and its label stay in
     * step.
     */
    public void setDuration(int duration) {
        //get units and build duration label

        alarm.setDuration(duration);

        String timestring;

        // Labels: 5 gives "05 min", 45 gives "45 min", 90 gives "1h 30m" and 120 gives "2h"; zero
        // leftover minutes are left off.
        if (duration < 10) {
            timestring = "0" + duration + " min";
        } else if (duration < 60) {
            timestring = duration + " min";
        } else {
            int hours = duration / 60;
            int minutes = duration % 60;
            timestring = hours + "h";

            if (hours > 1) {
                timestring += "";
            }

            if (minutes > 0) {
                timestring += " " + minutes + "m";
            }
        }

        Log.i(TAG, "timestring = " + timestring);

        setDurationText(timestring);

    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
        notifyPropertyChanged(56);
    }

    public void onPresetClicked(View view) {

        // Posts the wrapped item itself, so the receiver reads its current duration.
        EventBus.getDefault().post(new NapItemHolder(alarm));

    }


}
