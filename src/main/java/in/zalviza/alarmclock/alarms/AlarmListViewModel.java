/*
 * Holds the alarms read from the database, sorted by alarmTimeComparator, in one list object that
 * stays the same across reloads.
 */
package in.zalviza.alarmclock.alarms;

import android.databinding.BaseObservable;

import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmListViewModel extends BaseObservable {
    List<AlarmItem> alarms = new ArrayList<>();

    public AlarmListViewModel() {
        loadAlarms();
    }

    public void loadAlarms() {
        List<AlarmItem> alarmItems = DbUtil.getAllAlarms();

        if (alarms == null)
            alarms = new ArrayList<>();

        // A null result from the database leaves the previous contents in place. Otherwise the
        // list is cleared and refilled in place, so anything holding the list sees the new items.
        if (alarmItems != null) {
            alarms.clear();
            alarms.addAll(alarmItems);
            Collections.sort(alarms, AlarmItem.alarmTimeComparator);
        }
    }

    public List<AlarmItem> getAlarms() {
        return alarms;
    }
}
