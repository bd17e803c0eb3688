/*
 * Runs the bedtime screen: a circular clock for picking bedtime and wake time, an on/off switch,
 * and a bottom sheet with four tabbed pages. onCreate loads one BedtimeModel from preferences as
 * JSON, or builds it from onboarding data. The clock callbacks edit that model in place, and
 * saveBedtime writes it back when the switch changes and on every onStop through scheduleAlarm,
 * which also passes it to BedtimeAlarmHelper. Between onStart and onStop, EventBus brings
 * navigation and alarm-card events and carries sheet positions out as PositionHolder. The sheet
 * state drives the fab, the dimming layer and the activity background colour.
 */
package in.zalviza.alarmclock.bedtime;

import android.animation.ArgbEvaluator;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.laenger.android.vpbs.BottomSheetUtils;
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.Toggleable;
import in.zalviza.alarmclock.alarmhandlers.BedtimeAlarmHelper;
import in.zalviza.alarmclock.alarms.AlarmEvent;
import in.zalviza.alarmclock.alarms.PositionHolder;
import in.zalviza.alarmclock.alarms.SetAlarmFragment;
import in.zalviza.alarmclock.events.AlarmSetEvent;
import in.zalviza.alarmclock.reveal.RevealAnimation;
import in.zalviza.alarmclock.reveal.RevealSettings;
import in.zalviza.alarmclock.databinding.FragmentBedtimeBinding;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.main.model.StringHolder;
import in.zalviza.alarmclock.onboarding.OnboardingData;
import in.zalviza.alarmclock.settings.SettingsFragment;
import in.zalviza.alarmclock.ui.circlebedtime.BedTimeClockView;
import in.zalviza.alarmclock.ui.circlebedtime.BedtimeViewModel;
import in.zalviza.alarmclock.ui.circlebedtime.TimePickerCallback;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BedtimeFragment extends Fragment
        implements Toggleable, AlarmScheduler, PageListener {
    /**
     * These view references are filled in setupViews and setupBottomSheet and stay null until
     * onCreateView runs.
     */
    FrameLayout clockContainer;
    BedTimeClockView clockView;
    RelativeLayout bottomSheet;
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout sheetBack;
    FloatingActionButton fab;
    ImageView settingsButton;
    ImageView closeSheetButton;

    FragmentBedtimeBinding binding;
    TabsController tabController;
    private TextView startText;
    private TextView endText;
    private BedtimeViewModel viewModel;
    /**
     * This is the single model that the clock callbacks edit, that is passed to the view model,
     * and that is saved and scheduled. It is set once, in onCreate.
     */
    private BedtimeModel bedtime;
    /**
     * This holds the index of the selected pager page. Expanding the sheet shows the fab only
     * while it is 0.
     */
    private int currentTab = 0;
    /**
     * The background colour is blended between these two colours while the sheet slides.
     */
    private int colorExpanded;
    private int colorCollapsed;
    private ViewGroup container;
    ViewPagerBottomSheetBehavior sheetBehavior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorExpanded = getResources().getColor(R.color.bedtime_status__color_expanded);
        colorCollapsed = getResources().getColor(R.color.bedtime_status_color_collapsed);

        // Stored JSON takes precedence. TextUtils.isEmpty treats a missing (null) value like an
        // empty one, so both fall through to the defaults.
        String bedtimeData = Prefs.getString(getActivity(), "KEY_BED_TIME");
        if (!TextUtils.isEmpty(bedtimeData)) {
            Gson gson = new Gson();
            bedtime = gson.fromJson(bedtimeData, BedtimeModel.class);
        } else {
            OnboardingData userData = AlarmUtils.loadUserData(getActivity());
            // Without onboarding data, a fresh OnboardingData supplies its own default values.
            if (userData == null) {
                userData = new OnboardingData();
            }
            bedtime = new BedtimeModel();
            // A newly built schedule starts active on all seven days.
            bedtime.setIsActive(true);
            bedtime.setIsSun(true);
            bedtime.setIsMon(true);
            bedtime.setIsTue(true);
            bedtime.setIsWed(true);
            bedtime.setIsThu(true);
            bedtime.setIsFri(true);
            bedtime.setIsSat(true);
            bedtime.setIsAlarmAm(userData.enabled);
            // Onboarding keeps 12 for the twelve o'clock hour; the model, like Calendar.HOUR, has 0.
            bedtime.setAlarmHour(userData.durationHours % 12);
            bedtime.setAlarmMin(userData.snoozeMinutes);
            bedtime.setBedTimeAm(userData.vibrate);
            bedtime.setBedtimeHour(userData.hour % 12);
            bedtime.setBedtimeMin(userData.minute);
            // scheduleAlarm saves the model first, so the next onCreate reads the stored JSON
            // instead of rebuilding from onboarding data.
            scheduleAlarm(false);
        }
    }

    /**
     * Serialises the whole model with Gson under the key that onCreate reads, replacing the
     * earlier value.
     */
    public void saveBedtime(BedtimeModel bedtime) {
        Gson gson = new Gson();
        String jsonData = gson.toJson(bedtime);
        Prefs.putString(getActivity(), "KEY_BED_TIME", jsonData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        View view = inflater.inflate(R.layout.fragment_bedtime, container, false);
        // bind attaches data binding to the view inflated just above. The view model is built
        // around the bedtime object and reports its changes to this fragment.
        binding = DataBindingUtil.bind(view);
        viewModel = new BedtimeViewModel(bedtime);
        viewModel.setChangeListener(this);
        binding.setViewModel(viewModel);
        setupViews(view);
        // The reveal starts from the settings passed in the arguments and uses the same colour at
        // both ends.
        RevealAnimation.startRevealAnimation(getContext(), view, getArguments().getParcelable("ARG_REVEAL_SETTINGS"),
                getActivity().getResources().getColor(R.color.bedtime_back),
                getActivity().getResources().getColor(R.color.bedtime_back));
        // This must follow setupViews, because navigate uses the pager and the sheet behavior
        // created there.
        if (getArguments() != null && getArguments().containsKey("SUB_FRAGMENT_KEY")) {
            navigate(getArguments().getString("SUB_FRAGMENT_KEY"));
        }
        return view;
    }

    private void setupViews(View view) {
        startText = (TextView) view.findViewById(R.id.start);
        endText = (TextView) view.findViewById(R.id.end);
        clockView = (BedTimeClockView) view.findViewById(R.id.btClock);
        view.findViewById(R.id.ivNavMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });
        // Times picked on the clock go straight into the model. Nothing is saved until the switch
        // changes or the fragment stops.
        clockView.setOnTimeChangedListener(new TimePickerCallback() {
            @Override
            public void onTimeSelected(int hourOfDay, int minute, boolean isAm, boolean isBedtime) {
                // The flag selects which end was moved: the bedtime fields or the wake-alarm
                // fields.
                if (isBedtime) {
                    bedtime.setBedtimeHour(hourOfDay);
                    bedtime.setBedtimeMin(minute);
                    bedtime.setBedTimeAm(isAm);
                } else {
                    bedtime.setAlarmHour(hourOfDay);
                    bedtime.setAlarmMin(minute);
                    bedtime.setIsAlarmAm(isAm);
                }
            }

            @Override
            public void onStartTimeChanged(String name) {
                startText.setText(name);
            }

            @Override
            public void onEndTimeChanged(String name) {
                endText.setText(name);
            }
        });
        clockView.setClockEventListener(this);
        SwitchButton sbBedTime = (SwitchButton) view.findViewById(R.id.sbBedtime);
        // The initial state is set before the listener is attached, so it does not trigger a save.
        sbBedTime.setChecked(bedtime.getIsActive());
        sbBedTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    viewModel.setActive(true);
                } else {
                    viewModel.setActive(false);
                }
                // The order is: save, then redraw the clock, then re-tint the settings icon from
                // the model's active flag.
                saveBedtime(bedtime);
                clockView.refresh();
                updateSettingsIcon();
            }
        });
        settingsButton = (ImageView) view.findViewById(R.id.ivSettings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        clockContainer = (FrameLayout) view.findViewById(R.id.flClock);
        adjustClockSize();
        updateSettingsIcon();
        setupBottomSheet(view);
    }

    /**
     * Makes the clock container a square whose side is 95% of the screen width, truncated to an
     * int. For example, with a width of 1080, marg is 54 and each side is 1026.
     */
    private void adjustClockSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = clockContainer.getLayoutParams();
        int marg = (int) (width * 0.05f);
        params.height = width - marg;
        params.width = width - marg;
        clockContainer.setLayoutParams(params);
    }

    /**
     * Sizes the sheet to 85% and its header to 12% of the screen height. For example, a height of
     * 1920 gives 1632 and 230. It then builds the tabs and wires the sheet callbacks.
     */
    private void setupBottomSheet(View view) {
        bottomSheet = (RelativeLayout) view.findViewById(R.id.bottom_sheet);
        sheetBack = (LinearLayout) view.findViewById(R.id.llSheetBack);
        LinearLayout sheetHeader = (LinearLayout) view.findViewById(R.id.llSheetHeader);
        fab = (FloatingActionButton) view.findViewById(R.id.fabSheet);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing no alarm leaves the app's current alarm as it was when the editor opens.
                showAlarmDialog(null);
            }
        });
        closeSheetButton = (ImageView) view.findViewById(R.id.ivCloseSheet);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.height = (int) (0.85f * height);
        bottomSheet.setLayoutParams(params);
        ViewGroup.LayoutParams headerParams = sheetHeader.getLayoutParams();
        headerParams.height = (int) (height * 0.12f);
        sheetHeader.setLayoutParams(headerParams);
        viewPager = (ViewPager) view.findViewById(R.id.vpFragments);
        tabLayout = (TabLayout) view.findViewById(R.id.tbAlarmTabs);
        // The pager is prepared for the ViewPager bottom sheet behavior before TabsController sets
        // its adapter.
        BottomSheetUtils.setupViewPager(viewPager);
        // This fragment is passed twice: as the host whose child fragment manager owns the pages,
        // and as the page listener.
        tabController = new TabsController(tabLayout, viewPager,
                getActivity(), this, this);
        tabController.setup();
        sheetBehavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        // The state callback and the close button are wired only when the sheet has this behavior.
        if (sheetBehavior != null) {
            sheetBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Sheet state changes are posted so the tabs can follow them
                    switch (newState) {
                        case ViewPagerBottomSheetBehavior.STATE_HIDDEN:
                            break;
                        case ViewPagerBottomSheetBehavior.STATE_EXPANDED: {
                            sheetBack.setAlpha(1);
                            sheetBack.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new PositionHolder(ViewPagerBottomSheetBehavior.STATE_EXPANDED));
                            // The fab belongs only to the alarms page, matching onPageSelected.
                            if (currentTab == 0) {
                                fab.show();
                            }
                            // After expansion, the background snaps to the end colour of the slide
                            // blend.
                            setActivityBackground(colorExpanded);
                            break;
                        }
                        case ViewPagerBottomSheetBehavior.STATE_COLLAPSED: {
                            // INVISIBLE keeps the layer's layout space; onSlide makes it visible
                            // again as soon as the sheet moves.
                            sheetBack.setVisibility(View.INVISIBLE);
                            fab.hide();
                            EventBus.getDefault().post(new PositionHolder(ViewPagerBottomSheetBehavior.STATE_COLLAPSED));
                            setActivityBackground(colorCollapsed);
                            break;
                        }
                        case ViewPagerBottomSheetBehavior.STATE_DRAGGING:
                            EventBus.getDefault().post(new PositionHolder(ViewPagerBottomSheetBehavior.STATE_DRAGGING));
                            break;
                        case ViewPagerBottomSheetBehavior.STATE_SETTLING:
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    // The dimming layer tracks the slide offset, from 0 when collapsed to 1 when
                    // expanded.
                    if (sheetBack.getVisibility() != View.VISIBLE) {
                        sheetBack.setVisibility(View.VISIBLE);
                    }
                    sheetBack.setAlpha(slideOffset);
                    try {
                        // The ARGB evaluator blends each channel. At an offset of 0.5, every
                        // channel lies halfway between the collapsed and expanded colours.
                        if (((MainActivity) getActivity()).getContainer() != null) {
                            ((MainActivity) getActivity()).getContainer().setBackgroundColor(
                                    (int) new ArgbEvaluator().evaluate(slideOffset, colorCollapsed, colorExpanded));
                        }
                    } catch (Exception e) {
                        // Any exception from the activity cast or the container lookup is printed,
                        // and sliding goes on.
                        e.printStackTrace();
                    }
                }
            });
            closeSheetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet content returns to the top before it collapses.
                    bottomSheet.scrollTo(0, 0);
                    sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                }
            });
        }
    }

    private void openSettings() {
        SettingsFragment settingsFragment = new SettingsFragment();
        // The reveal circle starts at the settings button and covers the main container.
        RevealSettings revealSettings = RevealAnimation.createRevealSettings(settingsButton, ((MainActivity) getActivity()).getContainer());
        Bundle args = new Bundle();
        // The arguments and reveal settings go with the settings fragment to
        // MainActivity.showFragment. The Bedtime item in the bottom navigation is then unchecked.
        args.putInt("KEY_CALLING_FRAGMENT", 1);
        ((MainActivity) getActivity()).showFragment(settingsFragment, 2, revealSettings, args);
        ((MainActivity) getActivity()).getBottomNav().getMenu().findItem(R.id.navigation_bedtime).setChecked(false);
    }

    /**
     * Settings can be opened only while bedtime is active. The tint shows which state applies.
     */
    private void updateSettingsIcon() {
        if (bedtime.getIsActive()) {
            int tint = getResources().getColor(R.color.bedtime_highlighted_color);
            AlarmUtils.tintImage(settingsButton, tint);
            settingsButton.setClickable(true);
        } else {
            int tint = getResources().getColor(R.color.bedtime_disabled_color);
            AlarmUtils.tintImage(settingsButton, tint);
            settingsButton.setClickable(false);
        }
    }

    @Override
    public void onStart() {
        // While started, this fragment is the activity's fallback back handler (see isEnabled);
        // onStop clears it.
        super.onStart();
        ((MainActivity) getActivity()).setFallbackBackHandler(this);
        // The clock is hidden, gets its start time at once, gets its end time 60 ms later, and
        // then fades in over 250 ms.
        clockView.setAlpha(0);
        clockView.setStartTime(new ClockTime(bedtime.getBedtimeHour(),
                bedtime.getBedtimeMin(), bedtime.getIsBedTimeAm()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clockView.setEndTime(new ClockTime(
                        bedtime.getAlarmHour(),
                        bedtime.getAlarmMin(), bedtime.getIsAlarmAm()));
                clockView.animate().alpha(1).setDuration(250);
            }
        }, 60);
        // Registering here and unregistering in onStop means the subscribers below receive events
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    /**
     * After an alarm is set, the current sheet state is posted again so that subscribers can
     * resync their layout with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmSetEvent(AlarmSetEvent event) {
        if (sheetBehavior != null) {
            EventBus.getDefault().post(new PositionHolder(sheetBehavior.getState()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigationEvent(StringHolder holder) {
        // A navigation event carries the same titles that navigate handles.
        navigate(holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmCardTapEvent(AlarmEvent event) {
        // A card tap first expands a collapsed sheet. The editor opens only on a tap while the
        // sheet is not collapsed: for the tapped alarm, or for a new one (no alarm, the empty text).
        if (sheetBehavior != null && sheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
        } else {
            showAlarmDialog(event.alarm);
        }
    }

    private void showAlarmDialog(AlarmItem alarm) {
        // A null alarm, as from the fab, leaves QuickAlarmApp's current alarm unchanged.
        if (alarm != null) {
            QuickAlarmApp.setCurrentAlarm(alarm);
        }
        SetAlarmFragment newFragment = new SetAlarmFragment();
        newFragment.show(getFragmentManager(), "Set Alarm");
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).setFallbackBackHandler(null);
        // Every stop saves the model and reschedules, which persists any edits made on the clock.
        scheduleAlarm(true);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void scheduleAlarm(boolean reschedule) {
        // Saving comes before rescheduling, so the stored JSON matches what is scheduled.
        saveBedtime(bedtime);
        BedtimeAlarmHelper.rescheduleBedtime(getActivity(), bedtime, reschedule);
    }

    public void setActivityBackground(int color) {
        // When the activity has no container, nothing is changed.
        if (((MainActivity) getActivity()).getContainer() != null) {
            ((MainActivity) getActivity()).getContainer().setBackgroundColor(color);
        }
    }

    @Override
    public boolean isEnabled() {
        // A back press collapses an expanded sheet and reports the press as handled. In any other
        // state, including dragging, it returns false and leaves the press to the activity.
        if (sheetBehavior != null && sheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        // The fab is shown only on page 0. The isShown checks avoid repeating a show or hide.
        if (position != 0 && fab != null && fab.isShown()) {
            fab.hide();
        } else if (position == 0 && fab != null && !fab.isShown()) {
            fab.show();
        }
    }

    public void navigate(String title) {
        // These titles map to pager pages 0 to 3 in the order TabsController adds them: alarms,
        // timer, stopwatch, stats. Titles that are not listed do nothing.
        switch (title) {
            case "Bedtime":
                // "Bedtime" only collapses an expanded sheet and leaves the page unchanged.
                if (sheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case "All Alarms": {
                viewPager.setCurrentItem(0);
                expandSheet();
                break;
            }
            case "Timer": {
                viewPager.setCurrentItem(1);
                expandSheet();
                break;
            }
            case "Countdown": {
                viewPager.setCurrentItem(2);
                expandSheet();
                break;
            }
            case "Statistics": {
                viewPager.setCurrentItem(3);
                expandSheet();
                break;
            }
            case "Settings": {
                openSettings();
                break;
            }
        }
    }

    private void expandSheet() {
        // Expansion runs 100 ms after the page change. The fields are checked again when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sheetBehavior != null && sheetBack != null) {
                    if (sheetBehavior.getState() != ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }
        }, 100);
    }
}
