/*
 * Shows the settings screen: it inflates the bound layout, creates a SettingsViewModel from the
 * current app settings, and wires each switch and row either to update that model or to launch
 * another app. Switch changes go to the model and are saved at once through saveSettings. Option
 * rows open OptionsDialogFragment, whose choice comes back through onOptionSelected. EventBus
 * events, received between onStart and onStop, and the optionsPending flag trigger reloads of the
 * model. When opened with a calling-fragment argument, it registers with MainActivity as the Back
 * interceptor and reopens the bedtime screen.
 */
package in.zalviza.alarmclock.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.Toggleable;
import in.zalviza.alarmclock.alarmhandlers.BedtimeAlarmHelper;
import in.zalviza.alarmclock.bedtime.BedtimeFragment;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.databinding.FragmentSettingBinding;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.reveal.RevealAnimation;
import in.zalviza.alarmclock.reveal.RevealSettings;
import in.zalviza.alarmclock.settings.options.OptionListener;
import in.zalviza.alarmclock.settings.options.OptionsDialogFragment;
import in.zalviza.alarmclock.settings.options.OptionsUtil;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends Fragment implements Toggleable, OptionListener {

    /**
     * Created in onCreateView, so it is null before the view exists; the event handlers and onStop
     * check for that.
     */
    SettingsViewModel settingsViewModel;
    LinearLayout headerLayout;
    /**
     * The sentinel -100 means no caller was passed; only a non-negative value from
     * KEY_CALLING_FRAGMENT makes isEnabled take over Back.
     */
    private int callingFragment = -100;
    /**
     * Set when an options dialog opens and on every pause; onResume then reloads the model once
     * and clears it, as does an OptionsUtil event.
     */
    boolean optionsPending = false;

    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        final FragmentSettingBinding binding = DataBindingUtil.bind(rootView);
        settingsViewModel = new SettingsViewModel(getActivity());

        // Arguments are optional; without them there is no reveal animation, and callingFragment
        // stays at its sentinel.
        Bundle bundle = getArguments();
        if (bundle != null) {
            RevealAnimation.startRevealAnimation(getContext(),
                    rootView,
                    (RevealSettings) bundle.getParcelable("ARG_REVEAL_SETTINGS"),
                    getActivity().getResources().getColor(R.color.settings_background),
                    getActivity().getResources().getColor(R.color.settings_background));

            // setMode runs before tinting because setMode(1) fills textColor, which tintImage
            // reads next; for any other value textColor stays 0.
            if (bundle.containsKey("KEY_CALLING_FRAGMENT")) {
                callingFragment = bundle.getInt("KEY_CALLING_FRAGMENT");
                settingsViewModel.setMode(callingFragment);
                AlarmUtils.tintImage(binding.headerIcon, settingsViewModel.textColor);
                ((MainActivity)getActivity()).setBackInterceptor(this);
            }


        }

        binding.setViewModel(settingsViewModel);

        binding.switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves only when the switch differs from the model, so setting a switch to the
                // value the model already holds writes nothing.
                if(settingsViewModel.ramping!=b) {
                    settingsViewModel.setRamping(b);
                    settingsViewModel.saveSettings();
                }
            }
        });

        // switchRepeat drives the vibrate setting, with the same unchanged-value guard.
        binding.switchRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(settingsViewModel.vibrate!=b) {
                    settingsViewModel.setVibrate(b);
                    settingsViewModel.saveSettings();
                }
            }
        });

        // switchSnooze drives the snap setting.
        binding.switchSnooze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(settingsViewModel.snap!=b) {
                    settingsViewModel.setSnap(b);
                    settingsViewModel.saveSettings();
                }
            }
        });

        // switchVibrate drives sleep tracking.
        binding.switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(settingsViewModel.trackSleep!=b) {
                    settingsViewModel.setTrackSleep(b);
                    settingsViewModel.saveSettings();
                }

            }
        });

        // switchKeepScreenOn drives wake-gently; the save runs first, so QuickAlarmApp already
        // holds the new value when the bedtime is rescheduled.
        binding.switchKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(settingsViewModel.wakeGently!=b){
                    settingsViewModel.setWakeGently(b);
                    settingsViewModel.saveSettings();

                    // Changing wake-gently also reschedules any saved bedtime, not only the
                    // stored settings.
                    applyBedtime(false);
                }
            }
        });

        // Opens the picker as type 1 with the current bed reminder as the selection; the choice
        // comes back in onOptionSelected case 1 as minutes text.
        binding.snoozeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Appending an empty string turns the int into text, e.g. 15 becomes "15", which
                // onOptionSelected parses back.
                bundle.putString("selected",QuickAlarmApp.getSettings().getSettings().getBedReminder()+"");
                bundle.putInt("type",1);
                OptionsDialogFragment fragment = new OptionsDialogFragment();
                fragment.setArguments(bundle);
                fragment.setOptionListener(SettingsFragment.this);
                fragment.show(getActivity().getSupportFragmentManager(),"Options");
                optionsPending = true;
            }
        });

        // Type 5 also passes the bed reminder as its selection; onOptionSelected handles only
        // types 1 and 2, so a type-5 choice changes nothing in this fragment.
        binding.effectOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("selected", QuickAlarmApp.getSettings().getSettings().getBedReminder()+"");
                bundle.putInt("type",5);
                OptionsDialogFragment fragment = new OptionsDialogFragment();
                fragment.setArguments(bundle);
                fragment.setOptionListener(SettingsFragment.this);
                fragment.show(getActivity().getSupportFragmentManager(),"Options");
            }
        });

        binding.feedbackOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the mail chooser is caught and shown as
                // a toast.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback/Feature Request");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    // The message/rfc822 type limits the chooser to mail apps.
                    emailIntent.setType("message/rfc822");

                    startActivity(Intent.createChooser(emailIntent, "Choose an Email app :"));
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity()	, "Please set up an email app", Toast.LENGTH_SHORT).show();
                }
            }
        });

        binding.rateOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store app first through the market scheme; if no activity handles it,
                // ActivityNotFoundException switches to the web store page.
                final Uri
                        uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store opens as a separate document task and is not kept in history.
                goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });

        binding.privacyPolicyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app handles the policy link, the store page opens instead.
                try {
                    Intent policyIntent = new Intent(Intent.ACTION_VIEW);
                    policyIntent.setData(Uri.parse("https://policy.example/privacy-policy.html"));
                    startActivity(policyIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+getContext().getPackageName())));
                }
            }
        });

        binding.shareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Timely Alarm");
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Hey! Check Timely Alarm. Visit"+
                        "http://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        LinearLayout llRingTone = (LinearLayout) rootView.findViewById(R.id.llRingTone);
        // Opens the picker as type 2 with the stored ringtone URI; the chosen URI comes back in
        // onOptionSelected case 2.
        llRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("selected", QuickAlarmApp.getSettings().getSettings().getRingtoneUri());
                bundle.putInt("type",2);
                OptionsDialogFragment fragment = new OptionsDialogFragment();
                fragment.setArguments(bundle);
                fragment.setOptionListener(SettingsFragment.this);
                fragment.show(getActivity().getSupportFragmentManager(),"Options");
                optionsPending = true;
            }
        });

        // Kept in a field because isEnabled passes it to openBedtime as the reveal anchor; tapping
        // it acts as Back.
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderTitle);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return rootView;

    }

    /**
     * Only type 1 produces a BedtimeFragment, and any other type does nothing. The new screen gets
     * calling fragment 2 and a reveal starting from view, and the bedtime tab is checked in the
     * bottom navigation.
     */
    private void openBedtime(int type, View view) {
        BedtimeFragment fragment = null;
        switch (type) {
            case 1:
                fragment = new BedtimeFragment();
                break;
        }
        if (fragment != null) {

            RevealSettings settings = RevealAnimation.createRevealSettings(
                    view, ((MainActivity) getActivity()).getContainer());
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_CALLING_FRAGMENT", 2);
            ((MainActivity) getActivity()).getBottomNav().getMenu().findItem(R.id.navigation_bedtime).setChecked(true);
            ((MainActivity)getActivity()).showFragment(fragment, type, settings, bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, matching onStop, so events posted while stopped are
        // missed; the flag set in onPause makes onResume reload instead.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        if (settingsViewModel != null) {
            // Passes this screen's name to the model; the null check covers a missing model.
            settingsViewModel.onScreenClosed("SettingsFragment");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRingToneChanged(RingtoneChangedEvent event) {
        // Reloads only the title from the current app settings; the event's URI is not read.
        if (settingsViewModel != null) {
            settingsViewModel.loadRingtoneTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsOptionsUpdate(OptionsUtil event) {
        // Any OptionsUtil event reloads every field and clears the flag set when the dialog
        // opened.
        if (settingsViewModel != null) {
            settingsViewModel.loadFromPreferences();
            optionsPending = false;
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns true whenever a caller was passed, even for types openBedtime ignores; with the
        // sentinel -100 it returns false.
        if (callingFragment>=0) {
            openBedtime(callingFragment,headerLayout);
            return true;
        }
        return false;
    }


    @Override
    public void onOptionSelected(String option, int type) {
        // Type 2 stores the ringtone URI; type 1 stores the bed reminder, refreshes the shown
        // label and reschedules the bedtime; other types are ignored.
        switch (type){
            case 2:
                QuickAlarmApp.setRingtone(option);
                break;
            case 1:
                // Integer.parseInt throws NumberFormatException for non-numeric text, so type-1
                // options must be whole minutes such as "15".
                QuickAlarmApp.setBedReminder(Integer.parseInt(option));
                // The label comes from the value read back from the app settings, not from option
                // directly.
                settingsViewModel.setSelectedOption(SnoozeDuration.fromMinutes(QuickAlarmApp.getSettings().getSettings().getBedReminder()).getLabel());
                applyBedtime(false);
                break;
        }
    }

    /**
     * Reads the saved bedtime JSON from Prefs; a null or empty string, or JSON that Gson turns
     * into null, skips rescheduling. onPause is passed to BedtimeAlarmHelper unchanged, and this
     * fragment always passes false.
     */
    public void applyBedtime(boolean onPause) {
        String json = Prefs.getString(getActivity(), "KEY_BED_TIME");
        if (!TextUtils.isEmpty(json)) {
            BedtimeModel bedtimeModel = new Gson().fromJson(json, BedtimeModel.class);
            if (bedtimeModel != null) {
                BedtimeAlarmHelper.rescheduleBedtime(getActivity(), (BedtimeModel) bedtimeModel, onPause);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after a dialog or a pause, so changes made elsewhere show on return.
        if(optionsPending && settingsViewModel!=null){
            settingsViewModel.loadFromPreferences();
            optionsPending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks a reload for the next onResume, since settings may change while this screen is not
        // in front.
        optionsPending = true;
    }
}
