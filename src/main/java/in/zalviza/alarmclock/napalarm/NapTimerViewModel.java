/*
 * Backs the nap timer controls. It holds one NapAlarmItem whose duration follows the circular seek
 * bar through a stepped progress-to-minutes scale. It keeps duration, status, state and
 * button-label fields, and each setter announces its field with notifyPropertyChanged. Its click
 * handlers never touch the service; instead they post NapItemPair events that carry the item and a
 * requested TimerState, and TimerFragment turns these into TimerService calls. Starting also marks
 * the item active, saves it and posts NapAlarmAdded so the preset list reloads.
 */
package in.zalviza.alarmclock.napalarm;

import android.databinding.BaseObservable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.napalarm.events.NapAlarmAdded;
import in.zalviza.alarmclock.napalarm.model.NapItemPair;

import org.greenrobot.eventbus.EventBus;

public class NapTimerViewModel extends BaseObservable {

    public static final String TAG = "NapTimerViewModel";

    public String durationText;

    public String statusText;

    public boolean headphoneOnly;
    public boolean inNotification;

    NapAlarmItem alarm;

    public int progress;

    public TimerState state = TimerState.IDLE;

    public String buttonLabel = "Start";

    /**
     * A null item falls back to a fresh 10-minute item, so the screen has something to edit.
     */
    public NapTimerViewModel(NapAlarmItem item) {
        if(item == null){
            item = new NapAlarmItem();
            item.setDuration(10);
        }
        alarm = item;
        // Progress 9 is the zero-based seek position for 10 minutes: progressToMinutes(9) gives
        // prog 10, which is 10 minutes.
        setProgress(10-1);
        bindAlarm(alarm);
    }

    public void bindAlarm(NapAlarmItem item) {

        setHeadphoneOnly(item.getIsHeadphoneOnly());
        setInNotification(item.getInNotification());

        applyDuration(item.getDuration());

    }

    public void onProgressChanged(int progressValue){
        applyDuration(progressToMinutes(progressValue));
    }

    /**
     * Maps seek positions 0 to 88 onto 1 to 600 minutes in four bands: 1-minute steps up to 25,
     * 5-minute steps up to 150, 10-minute steps up to 420 and 15-minute steps up to 600. Input
     * outside 0 to 88 returns 0. Example: position 60 gives prog 61, which falls in the third
     * band, so the result is 150 + 11*10 = 260 minutes.
     */
    public int progressToMinutes(int progressValue) {

        if(progressValue < 0 || progressValue > 88){
            return 0;
        }

        int prog = progressValue+1; //progress values start from 0


        int dur = -1;
        if(prog <= 25) {
            //1min ; 25min - 1min inc
            dur = prog;
        }else if(prog > 25 && prog <= 50){
            //30min ; 2.5h - 5min inc
            dur = 25+(prog-25)*5;
        }else if(prog > 50 && prog <= 77){
            //up to 7h - 10min inc
            dur = 150+(prog-50)*10;
        }else if(prog > 77 ){
            //up to 10h - 15min inc
            dur = 420+(prog-77)*15;

        }


        Log.i(TAG, "progress = " + prog + "  duration = " + dur);

        return dur;

    }


    /**
     * Inverse of progressToMinutes. Integer division snaps minutes that fall between steps down to
     * the lower step: 33 gives 25 + 8/5 = 26, or 25 zero-based, and progressToMinutes reads that
     * back as 30.
     */
    public int minutesToProgress (int mins){
        if(mins < 0 || mins > 600){

            return 0;
        }

        int prog = -1;
        if(mins <= 25){
            prog = mins;
        }else if(mins > 25 && mins <= 150){
            prog = 25+(mins-25)/5;
        }else if(mins > 150 && mins <= 420){
            prog = 50+(mins-150)/10;
        }else if (mins > 420){
            prog = 77+(mins - 420)/15;
        }

        prog = prog - 1 ; //set zero indexing
        if(mins == 600){
            prog = 88;
        }


        Log.i(TAG, "progress = " + prog + "  duration = " + mins);

        return prog;
    }

    /**
     * Uses the same label rules as NapPresetViewModel.setDuration: 5 gives "05 min", 90 gives "1h
     * 30m" and 120 gives "2h". The duration is also written into the held item, which startNap
     * later saves.
     */
    public void applyDuration(int duration) {
        //get units and build duration label

        alarm.setDuration(duration);

        String timestring;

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

    public void setHeadphoneOnly(boolean headphoneOnly) {
        this.headphoneOnly = headphoneOnly;
        notifyPropertyChanged(25);
    }

    public void setInNotification(boolean inNotification) {
        this.inNotification = inNotification;
        notifyPropertyChanged(27);
    }

    public void setDurationMinutes(int minutes) {

        setProgress(minutesToProgress(minutes));

    }

    public void setProgress(int progress){
        this.progress = progress;
        notifyPropertyChanged(58);
    }


    /**
     * Only PAUSED shows "Resume"; every other state, IDLE included, shows "Pause".
     * onPauseResumeClicked reads this label to decide which request to send.
     */
    public void setState(TimerState state) {
        this.state = state;

        if(this.state == TimerState.PAUSED){
            setButtonLabel("Resume");
        }else{
            setButtonLabel("Pause");
        }

        notifyPropertyChanged(59);
    }

    public void setButtonLabel(String label) {
        this.buttonLabel = label;
        notifyPropertyChanged(50);
    }

    public void setStatusText(String status) {
        this.statusText = status;
        notifyPropertyChanged(57);
    }

    public void onStartClicked(View view) {

        //process start request, bubble up for creating task
        //NOTE: In this case, we send the current nap-alarm item model

        startNap(alarm);

    }

    public void onPauseResumeClicked(View view) {
        TextView tv = (TextView) view;

        // The comparison ignores case; any text other than "Pause" sends a resume request.
        if (tv.getText().toString().equalsIgnoreCase("Pause")) {
            //send pause request

            EventBus.getDefault().post(new NapItemPair(alarm, TimerState.PAUSED));
        } else {
            //send resume request
            EventBus.getDefault().post((new NapItemPair(alarm, TimerState.RESUMED)));

        }
    }

    public void onStopClicked(View view) {

        //stop and dismiss the nap service

        EventBus.getDefault().post(new NapItemPair(alarm, TimerState.IDLE));

    }


    /**
     * Marks the item active and saves it, then posts RUNNING with the held item. TimerFragment
     * then either starts that item on the bound service or launches the service with the item's
     * id.
     */
    public void startNap(NapAlarmItem alarm) {

        alarm.setIsActive(true);

        saveAlarm(alarm);
        EventBus.getDefault().post((new NapItemPair(this.alarm, TimerState.RUNNING)));

    }

    public void saveAlarm(NapAlarmItem alarm) {

        // A new id taken from the clock is assigned before every save, so each start is stored
        // under a new id; TimerLauncher passes this id on for TimerService to load.
        this.alarm.setId(System.currentTimeMillis());
        DbUtil.insertOrUpdateNapAlarm(alarm);

        EventBus.getDefault().post(new NapAlarmAdded());

    }


}
