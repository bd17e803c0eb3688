/*
 * Wraps one Lap for its row: it copies the lap's strings and picks header and body color resource
 * ids from the fastest/slowest flags. The values are set once at construction, and the two setters
 * notify the binding.
 */
package in.zalviza.alarmclock.stopwatch;

import android.databinding.BaseObservable;

import in.zalviza.alarmclock.R;

public class LapViewModel extends BaseObservable {

    public static final String TAG = "LapViewModel";

    public String totalTime;

    public String lapTime;

    public String number;

    public int textColor;
    public int headerColor;

    Lap lap;

    public LapViewModel(Lap lap) {
        this.lap = lap;
        bind(lap);
    }

    public void bind(Lap lap) {

        // The strings come from the argument, while the number and colors come from the stored
        // lap; the constructor passes the same lap to both.
        setTotalTime(lap.totalTime);
        setLapTime(lap.lapTime);
        number = this.lap.number;
        // Fastest is tested first, so a lap flagged both fastest and slowest, such as the only
        // completed lap, is shown green.
        headerColor = this.lap.fastest ? R.color.ct_item_header_green_text_color :
                this.lap.slowest ? R.color.ct_item_header_red_text_color : R.color.ct_item_header_normal_text_color;
        textColor = this.lap.fastest ? R.color.ct_item_green_text_color :
                this.lap.slowest ? R.color.ct_item_red_text_color : R.color.ct_item_normal_text_color;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
        notifyPropertyChanged(11);
    }

    public void setLapTime(String lapTime) {
        this.lapTime = lapTime;
        notifyPropertyChanged(61);
    }

}
