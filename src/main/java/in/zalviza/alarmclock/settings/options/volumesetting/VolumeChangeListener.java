/*
 * Callback given the new seek bar progress after each user drag.
 */
package in.zalviza.alarmclock.settings.options.volumesetting;

public interface VolumeChangeListener {
    void onVolumeChanged(int percent);
}
