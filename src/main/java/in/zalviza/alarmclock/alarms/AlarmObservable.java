/*
 * An observable data-binding base class with no members of its own.
 */
package in.zalviza.alarmclock.alarms;

import android.databinding.BaseObservable;

public class AlarmObservable extends BaseObservable {
}
