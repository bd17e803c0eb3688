package in.zalviza.alarmclock.ui.circlebedtime;

/**
 * Callback for a picked hour and minute, and for name edits and saves.
 */
public interface TimePickerCallback {
	void onTimeSelected(int hour, int minute, boolean isQuickAlarm, boolean isUserSet);
	void onNameChanged (String name);
	void onNameSaved (String name);
}
