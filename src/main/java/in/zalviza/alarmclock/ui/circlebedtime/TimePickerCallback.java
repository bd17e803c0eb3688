package in.zalviza.alarmclock.ui.circlebedtime;

/**
 * Callback for a picked hour and minute, and for the start and end time texts.
 */
public interface TimePickerCallback {
	void onTimeSelected(int hour, int minute, boolean isAm, boolean isStart);
	void onStartTimeChanged (String timeText);
	void onEndTimeChanged (String timeText);
}
