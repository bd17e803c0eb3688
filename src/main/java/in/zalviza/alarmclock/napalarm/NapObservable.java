/*
 * Data-binding observable with one public title field and a log tag.
 */
package in.zalviza.alarmclock.napalarm;

import android.databinding.BaseObservable;

public class NapObservable extends BaseObservable {

    public static final String TAG = "NapObservable";

    public String title;

}
