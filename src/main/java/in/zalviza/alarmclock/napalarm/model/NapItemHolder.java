/*
 * Wraps a single NapAlarmItem in a final field set at construction.
 */
package in.zalviza.alarmclock.napalarm.model;

import in.zalviza.alarmclock.database.NapAlarmItem;

public class NapItemHolder {
    public final NapAlarmItem item;

    public NapItemHolder(NapAlarmItem item) {
        this.item = item;
    }
}
