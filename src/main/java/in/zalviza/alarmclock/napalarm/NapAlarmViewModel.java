/*
 * Bindable state for a nap alarm screen: on construction it reads all nap alarm items from the
 * database once and sets hasNapAlarms from whether any came back, and it forwards list selections
 * to the NapTimerViewModel it owns.
 */
package in.zalviza.alarmclock.napalarm;

import android.content.Context;
import android.databinding.BaseObservable;

import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.database.NapAlarmItem;

import java.util.List;

public class NapAlarmViewModel extends BaseObservable {

    public NapTimerViewModel timerViewModel;
    public boolean hasNapAlarms;
    Context context;

    public NapAlarmViewModel(Context context) {
        this.context = context;
        timerViewModel = new NapTimerViewModel(null);
        List<NapAlarmItem> napAlarms = loadNapAlarms();
        setHasNapAlarms(napAlarms!=null && napAlarms.size()>0);
    }

    public List<NapAlarmItem> loadNapAlarms(){
        return DbUtil.getAllNapAlarmItems();
    }

    public void setHasNapAlarms(boolean hasNapAlarms){
        this.hasNapAlarms = hasNapAlarms;
        notifyPropertyChanged(8);
    }

    public void setLabel(String label){

    }


    /**
     * The selected position is passed on unchanged as a duration in minutes, so position 15 sets
     * 15 minutes.
     */
    public void selectItemAt(int position){
        timerViewModel.setDurationMinutes(position);
    };

}
