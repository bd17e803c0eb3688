/*
 * Holds a bedtime schedule's seven weekday flags and its active flag for data binding, and mirrors
 * every change into the wrapped BedtimeModel. The constructor wraps the given model, or a new one
 * when null, and copies its flags in through the setters. Each setter stores the public field,
 * writes the value back to the model and fires a property-change notification. Toggle handlers
 * called from views flip one day and, once setChangeListener has supplied an AlarmScheduler, ask
 * it to reschedule. setActive asks for a reschedule too, but with a different argument.
 */
package in.zalviza.alarmclock.ui.circlebedtime;

import android.databinding.BaseObservable;
import android.view.View;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.bedtime.AlarmScheduler;

import java.util.Calendar;

public class BedtimeViewModel extends BaseObservable {
    /**
     * Null until setChangeListener is called, and every use checks for null. Changes made before
     * then, including those made by the constructor, schedule nothing.
     */
    private AlarmScheduler changeListener;
    public boolean sun;
    public boolean mon;
    public boolean tue;
    public boolean wed;
    public boolean thu;
    public boolean fri;
    public boolean sat;
    public boolean active;
    /**
     * Every setter writes its flag into this model as well as into the matching public field.
     */
    public BedtimeModel bedtime;


    public BedtimeViewModel(BedtimeModel model) {
        // A null argument is replaced with a fresh BedtimeModel, so later setters never
        // dereference null.
        if(model == null) {
            bedtime = new BedtimeModel();
        } else {
            bedtime = model;
        }
        initRoundedTime();
    }

    /**
     * Uses the setters rather than plain assignments so that each loaded flag also raises its
     * binding notification; setActive runs last.
     */
    private void loadModel (BedtimeModel model) {
        setSun(model.getIsSun());
        setMon(model.getIsMon());
        setTue(model.getIsTue());
        setFri(model.getIsFri());
        setWed(model.getIsWed());
        setThu(model.getIsThu());
        setSat(model.getIsSat());
        setActive(model.getIsActive());
    }

    private void initRoundedTime() {
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        final boolean isRoundTimeEnabled = QuickAlarmApp.getSettings().getSettings().isSnap();
        // Round the current minute to the nearest multiple of five.
        if (isRoundTimeEnabled) minute = (int) (Math.round(minute / 5.0) * 5) % 60;
        // Runs while changeListener is still null, so pushing the model's flags through the
        // setters does not trigger a reschedule.
        loadModel(bedtime);
    }

    /**
     * Day toggles and setActive reschedule through this listener once it is set.
     */
    public void setChangeListener(AlarmScheduler listener) {
        changeListener = listener;
    }

    public void onDayChanged() {
    }


    public void setSun(boolean value){
        // The field is set first, then the model, then the notification, so a bound view that
        // re-reads the property sees the new value.
        sun = value;
        bedtime.setIsSun(sun);
        onDayChanged();
        notifyPropertyChanged(35);
    }
    /**
     * Flips Sunday relative to the current field value, then asks a set scheduler to reschedule
     * with true; the other six day toggles follow the same pattern.
     */
    public void toggleSun(View view){
        setSun(!sun);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }

    public void setMon(boolean value){
        mon = value;
        bedtime.setIsMon(mon);
        onDayChanged();
        notifyPropertyChanged(26);
    }
    public void toggleMon(View view){
        setMon(!mon);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }
    public void setTue(boolean value){
        tue = value;
        bedtime.setIsTue(tue);
        onDayChanged();
        notifyPropertyChanged(37);
    }
    public void toggleTue(View view){
        setTue(!tue);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }

    public void setWed(boolean value){
        wed = value;
        bedtime.setIsWed(wed);
        onDayChanged();
        notifyPropertyChanged(39);
    }
    public void toggleWed(View view){
        setWed(!wed);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }

    public void setThu(boolean value){
        thu = value;
        bedtime.setIsThu(thu);
        onDayChanged();
        notifyPropertyChanged(36);
    }
    public void toggleThu(View view){
        setThu(!thu);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }

    public void setFri(boolean value){
        fri = value;
        bedtime.setIsFri(fri);
        onDayChanged();
        notifyPropertyChanged(24);
    }
    public void toggleFri(View view){
        setFri(!fri);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }

    public void setSat(boolean value){
        sat = value;
        bedtime.setIsSat(sat);
        onDayChanged();
        notifyPropertyChanged(30);
    }
    public void toggleSat(View view){
        setSat(!sat);
        if(changeListener != null)
            changeListener.scheduleAlarm(true);
    }

    /**
     * Unlike the day setters, this setter itself requests a reschedule, passing false, and does
     * not call onDayChanged.
     */
    public void setActive(boolean value) {
        active = value;
        bedtime.setIsActive(active);
        notifyPropertyChanged(19);

        if (changeListener != null) changeListener.scheduleAlarm(false);
    }

}
