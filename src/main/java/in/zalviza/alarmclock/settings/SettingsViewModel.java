/*
 * Backs the settings layout with observable fields. loadFromPreferences copies the current app
 * settings from QuickAlarmApp, the ringtone title and onboarding data into public fields, and each
 * setter notifies data binding so bound views refresh. SettingsFragment edits the fields through
 * setters and calls saveSettings, which writes a complete new settings value back to
 * QuickAlarmApp. The context, an activity passed in by the fragment, is used for resources,
 * ringtone lookup, stored user data and starting onboarding.
 */
package in.zalviza.alarmclock.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.onboarding.OnboardingActivity;
import in.zalviza.alarmclock.onboarding.OnboardingData;
import in.zalviza.alarmclock.utils.AlarmUtils;

public class SettingsViewModel extends BaseObservable {

    /**
     * Public so the layout binding reads them directly; change them through the setters, or bound
     * views miss the update.
     */
    public boolean vibrate;
    public boolean snap;
    public boolean ramping;
    public int snoozeDuration;
    public String ringtoneTitle;
    public String ringtoneUri;
    public boolean wakeGently;
    public boolean trackSleep;

    public String bedtimeTitle;
    public int textColor;
    public String bedtimeSubtitle;
    public String bedtimeSummary;
    public String bedtimeHint;

    /**
     * Stays null until loadFromPreferences assigns a value.
     */
    public String selectedOption;
    /**
     * Package-private and set once; SettingsFragment passes its activity.
     */
    Context context;


    public SettingsViewModel(Context context){
        this.context = context;
        // Loads in the constructor, so the model is filled before the fragment binds it.
        loadFromPreferences();
    }



    /**
     * Reads QuickAlarmApp.getSettings() rather than SharedPreferences, and each call re-reads it,
     * so it reflects any settings replaced since the last call. The selected option is the
     * SnoozeDuration label for the bed reminder minutes, not for snoozeDuration.
     */
    public void loadFromPreferences(){
        setRamping(QuickAlarmApp.getSettings().getSettings().isRamping());
        setSnap(QuickAlarmApp.getSettings().getSettings().isSnap());
        setVibrate(QuickAlarmApp.getSettings().getSettings().isVibrate());
        setSnoozeDuration(QuickAlarmApp.getSettings().getSettings().getSnoozeDuration());
        setWakeGently(QuickAlarmApp.getSettings().getSettings().isWakeGently());
        setTrackSleep(QuickAlarmApp.getSettings().getSettings().isTrackSleep());
        loadRingtoneTitle();
        applyBedtimeValues();
        setSelectedOption(SnoozeDuration.fromMinutes(QuickAlarmApp.getSettings().getSettings().getBedReminder()).getLabel());
    }

    private void applyBedtimeValues() {
        OnboardingData data = AlarmUtils.loadUserData(context);
        // Without saved onboarding data, the bedtime subtitle, hint and summary keep their
        // previous values, which are null on first load.
        if(data!=null) {
            setBedtimeSubtitle(data.name);
            setBedtimeHint(data.statusText);
            setBedtimeSummary(data.alarmName);
        }
    }

    public void loadRingtoneTitle(){
        // TODO: Change this hard coded ringtone list
        try {
            // Any exception here, such as a null ringtone from getRingtone or a null title
            // reaching the switch, falls to the catch and shows Standard.
            String title = RingtoneManager.getRingtone(context, Uri.parse(QuickAlarmApp.getSettings().getSettings().getRingtoneUri())).getTitle(context);
            // Four known raw titles get display names; any other title is shown as returned.
            switch (title) {
                case "comfortablemystery":
                    title = "Comfortable Mystery";
                    break;
                case "mountaindub":
                    title = "Mountain Dub";
                    break;
                case "landrasdream":
                    title = "Lucid Dream";
                    break;
                case "everythingnice":
                    title = "Everything Nice";
                    break;
            }
            setRingtoneTitle(title);
        }
        catch (Exception e){
           setRingtoneTitle("Standard");
        }
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        // Each setter assigns the field and then notifies data binding with that property's id;
        // the assignment comes first so listeners read the new value.
        notifyPropertyChanged(38);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        notifyPropertyChanged(34);
    }

    public void setRamping(boolean ramping) {
        this.ramping = ramping;
        notifyPropertyChanged(23);
    }

    public void setSnoozeDuration(int snoozeDuration) {
        this.snoozeDuration = snoozeDuration;
        notifyPropertyChanged(55);
    }

    public void setRingtoneTitle(String ringtoneTitle) {
        this.ringtoneTitle = ringtoneTitle;
        notifyPropertyChanged(51);
    }

    /**
     * The selected option keeps the reminder label. Only type 1 sets the bedtime title and white
     * text.
     */
    public void setMode(int type) {
        // For any type other than 1, textColor stays 0, and SettingsFragment still passes it to
        // tintImage.
        switch (type){
            case 1:
                setBedtimeTitle("Bedtime");
                setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
        notifyPropertyChanged(10);
    }

    public void setBedtimeTitle(String bedtimeTitle) {
        this.bedtimeTitle = bedtimeTitle;
        notifyPropertyChanged(15);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyPropertyChanged(16);
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
        notifyPropertyChanged(9);
    }

    public void setWakeGently(boolean wakeGently) {
        this.wakeGently = wakeGently;
        notifyPropertyChanged(66);
    }

    public void setTrackSleep(boolean trackSleep) {
        this.trackSleep = trackSleep;
        notifyPropertyChanged(62);
    }

    public void setBedtimeSubtitle(String bedtimeSubtitle) {
        this.bedtimeSubtitle = bedtimeSubtitle;
        notifyPropertyChanged(63);
    }

    public void setBedtimeSummary(String bedtimeSummary) {
        this.bedtimeSummary = bedtimeSummary;
        notifyPropertyChanged(45);
    }

    public void setBedtimeHint(String bedtimeHint) {
        this.bedtimeHint = bedtimeHint;
        notifyPropertyChanged(14);
    }

    public void openOnboarding(View view){
        // Starting an activity from this context relies on it being an Activity, since no
        // FLAG_ACTIVITY_NEW_TASK is added; the fragment supplies one.
        Intent intent = new Intent(context, OnboardingActivity.class);
        intent.putExtra("KEY_SENT_TROM_SETTINGS",true);
        context.startActivity(intent);
    }


    /**
     * Builds a complete new settings value. Switch states and snooze duration come from this model.
     * Ringtone, theme, bed reminder and volume are copied from the current app settings, so
     * fields this screen does not edit keep their stored values.
     */
    public void saveSettings() {
        // The model's own ringtoneUri field is not read; the stored URI is reused.
        QuickAlarmApp.setSettings(
                SettingsState.builder()
                        .setSettings(
                                AlarmSettings.newBuilder()
                                        .setRingtoneUri(QuickAlarmApp.getSettings().getSettings().getRingtoneUri())
                                        .setRamping(ramping)
                                        .setSnap(snap)
                                        .setVibrate(vibrate)
                                        .setSnoozeDuration(snoozeDuration)
                                        .setTheme(QuickAlarmApp.getSettings().getSettings().getTheme())
                                        .setBedReminder(QuickAlarmApp.getSettings().getSettings().getBedReminder())
                                        .setVolume(QuickAlarmApp.getSettings().getSettings().getVolume())
                                        .setWakeGently(wakeGently)
                                        .setTrackSleep(trackSleep)
                                        .build())
                        .build());

    }

    /**
     * Empty; SettingsFragment calls it from onStop with its own name.
     */
    public void onScreenClosed(String screen) {
    }

}
