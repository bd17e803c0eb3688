/*
 * Hosts the main screen, where a bottom navigation bar and a side drawer put fragments into one
 * container and animate the bar and container colours to the new tab. Drawer choices go through
 * the bedtime fragment: it is opened with a sub-fragment key, or, when it is already shown, the
 * choice is posted to it as an event. The activity also drives a stopwatch: state-change events
 * start or cancel a repeating timer whose elapsed-time ticks are posted over the EventBus. The
 * activity listens on the EventBus only between onStart and onStop.
 */
package in.zalviza.alarmclock.main;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import cn.pedant.SweetAlert.SweetAlertDialog;

import eightbitlab.com.blurview.BlurView;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.TimeHolder;
import in.zalviza.alarmclock.Toggleable;
import in.zalviza.alarmclock.alarmhandlers.AlarmActivity;
import in.zalviza.alarmclock.bedtime.BedtimeFragment;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.main.model.StringHolder;
import in.zalviza.alarmclock.napalarm.TimerFragment;
import in.zalviza.alarmclock.onboarding.OnboardingActivity;
import in.zalviza.alarmclock.notification.NotificationHelper;
import in.zalviza.alarmclock.reveal.RevealAnimation;
import in.zalviza.alarmclock.reveal.RevealSettings;
import in.zalviza.alarmclock.settings.RingtoneChangedEvent;
import in.zalviza.alarmclock.stopwatch.StateChangeEvent;
import in.zalviza.alarmclock.stopwatch.StopwatchState;
import in.zalviza.alarmclock.stopwatch.TickEvent;
import in.zalviza.alarmclock.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.Calendar;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements NavigationListener {

    View fragmentHost;

    /**
     * Index of the shown tab: 0 timer, 1 bedtime, 2 a settings colour set. showFragment updates it
     * only after animateTabColors has read the old value.
     */
    private int currentTab = 0;
    RelativeLayout contentContainer;

    /**
     * Holds the stopwatch start time. Every tick reports the elapsed time relative to it, and
     * getStopwatch hands the same instance to callers.
     */
    private StopwatchState stopwatch = new StopwatchState();

    ImageView backImage;
    BottomNavigationView bottomNav;
    /**
     * Checked on the next back press only and then cleared, so a one-shot handler must be set
     * again before each press it should handle.
     */
    Toggleable backInterceptor;
    /**
     * Checked on every back press and kept. While it reports enabled, the default back handling is
     * skipped.
     */
    Toggleable fallbackBackHandler;

    CountDownTimer countDownTimer;

    BlurView blurView;

    /**
     * Returning true marks the tapped item as selected. The default case returns false for unknown
     * ids, which leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home: {

                    // Tapping the tab already shown does nothing, so the fragment is not rebuilt
                    // and no reveal animation replays.
                    if (currentTab != 0) {
                        TimerFragment dashboard = new TimerFragment();
                        // The reveal settings are computed from the bottom bar and container
                        // views, and showFragment hands them to the fragment through its
                        // arguments.
                        RevealSettings revealSettings = RevealAnimation.createRevealSettings(bottomNav, contentContainer);
                        showFragment(dashboard, 0, revealSettings);
                    }
                    return true;
                }
                case R.id.navigation_bedtime: {

                    if (currentTab != 1) {
                        BedtimeFragment bedtimeFragment = new BedtimeFragment();
                        RevealSettings revealSettings = RevealAnimation.createRevealSettings(bottomNav, contentContainer);
                        showFragment(bedtimeFragment, 1, revealSettings);
                    }
                    return true;
                }
                case R.id.navigation_weather: {
                    Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
                    startActivity(intent);
                    // no break: also runs the task entry below
                }
                case R.id.navigation_task: {
                    // The notification is posted under the fixed id 99, so a repeat tap replaces
                    // the earlier one instead of stacking. A null build posts nothing.
                    Notification builtNotification = NotificationHelper.getInstance().buildReminderNotification(MainActivity.this, 0);
                    if (builtNotification != null) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        notificationManager.notify(99, builtNotification);
                    }

                    Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
                    // The KEY_ALARM_STATE extra sets this launch apart from the plain
                    // AlarmActivity start in the weather entry.
                    intent.putExtra("KEY_ALARM_STATE", 2);
                    startActivity(intent);
                    break;

                }
                default: {

                    return false;
                }
            }
            return true;
        }
    };
    private DrawerViews drawerViews;
    private MenuAdapter menuAdapter;

    private ArrayList<DrawerMenuItem> menuItems = new ArrayList<>();
    /**
     * When false, closing the drawer leaves the container black instead of restoring blueGrey.
     * onDrawerClosed sets it back to true, so it affects one close only.
     */
    private boolean tintEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first-time user has no stored onboarding data yet.
        if (AlarmUtils.needsOnboarding(this)) {
            // Onboarding replaces this activity, and the return skips all setup, so no view field
            // is assigned in this instance.
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }
        // Every findViewById below, and the field initializers of DrawerViews, need this layout
        // set first.
        setContentView(R.layout.activity_main);

        fragmentHost = findViewById(R.id.flFragment);
        contentContainer = findViewById(R.id.container);

        setupInsets();

        // Pads the container by the status and navigation bar heights so its content sits between
        // the system bars.
        contentContainer.setPadding(0, AlarmUtils.getStatusBarHeight(this), 0, AlarmUtils.getNavigationBarInset(this));
        bottomNav = findViewById(R.id.navigation);
        backImage = findViewById(R.id.ivBack);
        setupHeaderImage();
        bottomNav.setOnNavigationItemSelectedListener(navigationListener);
        // The bar colour is taken from a decoded drawable. It is applied only when dominantColor
        // returns a positive value; otherwise the bar keeps its layout colour.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.evening_one);
        int dominantColor = AlarmUtils.dominantColor(bitmap);
        if (dominantColor > 0) {
            bottomNav.setBackgroundColor(dominantColor);
        }

        blurView = findViewById(R.id.blurView);

        View decorView = getWindow().getDecorView();
//Activity's root View. Can also be root View of your layout, Must be a parent of blureView
        ViewGroup rootView = decorView.findViewById(android.R.id.content);

//optional: set drawable to draw in the beginning
        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView)
                //  Set drawable to draw in the beginning of each blurred frame.
                //  Can be used in case your layout has a lot of transparent space and your content
                //  gets kinda lost after after blur is applied.
                .setWindowBackground(windowBackground)
                //  blur algorithm
                .setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(this))
                //  blur radius
                .setBlurRadius(20f);

        // The first-launch database seeding runs before the first fragment is attached below.
        DbUtil.initializeNapAlarmsIfFirstTime(this);
        DbUtil.initializeAlarmsIfFirstTime(this);

        openMainFragment(null);
        setupDrawer();


    }

    /**
     * Always shows the bedtime fragment as tab 1. A non-null key goes into its arguments as
     * SUB_FRAGMENT_KEY; for example, openMainFragment("Timer") passes "Timer".
     */
    private void openMainFragment(String key) {
        //show a welcome dialog right after onboarding
        if (getIntent().hasExtra("KEY_ONBOARDING_COMPLETE"))
            if (getIntent().getBooleanExtra("KEY_ONBOARDING_COMPLETE", false))
                showWelcomeDialog();

        BedtimeFragment bedtimeFragment = new BedtimeFragment();
        RevealSettings revealSettings = RevealAnimation.createRevealSettings(bottomNav, contentContainer);
        Bundle args = null;
        if (null != key) {
            args = new Bundle();
            args.putString("SUB_FRAGMENT_KEY", key);
        }
        showFragment(bedtimeFragment, 1, revealSettings, args);

    }

    private void setupHeaderImage() {
        Calendar now = Calendar.getInstance();
        // Hours 7 through 18 load the morning landscape, so 18:45 is still morning, while 19:00
        // and 06:30 get the evening one.
        if (now.get(Calendar.HOUR_OF_DAY) <= 18 && now.get(Calendar.HOUR_OF_DAY) > 6) {
            Glide.with(this).load(R.drawable.landscape_morning).apply(RequestOptions.centerCropTransform()).into(backImage);
        } else {
            Glide.with(this).load(R.drawable.landscape_evening).apply(RequestOptions.centerCropTransform()).into(backImage);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits delivery to while the activity is
        // started. Registering also redelivers sticky events such as TimeHolder.
        EventBus.getDefault().register(this);
    }

    private void showWelcomeDialog() {
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("Welcome!");
                dialog.setContentText("You may edit details any time :)");
                dialog.setCancelable(true);
                dialog.show();
            }
        }, 250);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the last TimeHolder would be delivered again on every
     * register in onStart. Removing it here means it is handled only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewCitySelected(TimeHolder holder) {
        TimeHolder event = EventBus.getDefault().getStickyEvent(TimeHolder.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles request 102, whose result carries a picked ringtone URI. The URI string is
        // stored app-wide, and a RingtoneChangedEvent is posted only when the ringtone has a
        // non-empty title.
        if (resultCode == RESULT_OK && requestCode == 102) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String title = RingtoneManager.getRingtone(this, uri).getTitle(this);
            QuickAlarmApp.setRingtone(uri.toString());
            if (!TextUtils.isEmpty(title))
                EventBus.getDefault().post(new RingtoneChangedEvent(title));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public View getContainer() {
        return contentContainer;
    }

    public void showFragment(Fragment fragment, int tab, RevealSettings revealSettings) {
        showFragment(fragment, tab, revealSettings, null);
    }

    /**
     * The reveal settings are added to any bundle the caller passes, such as the SUB_FRAGMENT_KEY
     * one from openMainFragment, so both reach the fragment.
     */
    public void showFragment(Fragment fragment, int tab, RevealSettings revealSettings, Bundle args) {
        if (null == args) {
            args = new Bundle();
        }
        args.putParcelable("ARG_REVEAL_SETTINGS", revealSettings);
        fragment.setArguments(args);

        // This call must come before currentTab is updated below, because animateTabColors starts
        // from the colour of the tab still recorded as current.
        animateTabColors(tab);

        FragmentManager fragmentManager = getSupportFragmentManager();

        currentTab = tab;

        // commit() runs asynchronously, so currentFragmentName may still find the previous
        // fragment until the transaction executes.
        fragmentManager.beginTransaction().replace(R.id.flFragment, fragment, fragment.getClass().getSimpleName()).commit();

    }

    /**
     * Fades the bottom bar from the old tab's colour to the new tab's over the platform's medium
     * animation time, then paints the container 300 ms later. Tab indexes outside 0 to 2 use the
     * dashboard colours. For example, going from tab 1 to 0 fades bt_bottom_back into
     * dashboard_bottom_back and then paints dashboard_background.
     */
    public void animateTabColors(int newTab) {
        int bgColor;
        int tabColor;
        switch (currentTab) {

            case 0: {
                tabColor = getResources().getColor(R.color.dashboard_bottom_back);
                break;
            }
            case 1: {
                tabColor = getResources().getColor(R.color.bt_bottom_back);
                break;
            }
            case 2: {
                tabColor = getResources().getColor(R.color.settings_bottom_back);
                break;
            }
            default:
                tabColor = getResources().getColor(R.color.dashboard_bottom_back);

        }
        int targetTabColor;
        switch (newTab) {

            case 0: {
                targetTabColor = getResources().getColor(R.color.dashboard_bottom_back);
                bgColor = getResources().getColor(R.color.dashboard_background);
                break;
            }
            case 1: {
                targetTabColor = getResources().getColor(R.color.bt_bottom_back);
                bgColor = getResources().getColor(R.color.bedtime_status_color_collapsed);
                break;
            }
            case 2: {
                targetTabColor = getResources().getColor(R.color.settings_bottom_back);
                bgColor = getResources().getColor(R.color.settings_background);
                break;
            }
            default:
                bgColor = getResources().getColor(R.color.dashboard_background);
                targetTabColor = getResources().getColor(R.color.dashboard_bottom_back);
                break;
        }

        // The property name backgroundColor makes the animator call setBackgroundColor on the bar
        // with each ARGB-interpolated value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(bottomNav, "backgroundColor",
                new ArgbEvaluator(), tabColor, targetTabColor);
        objectAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        objectAnimator.start();

        final int finalBgColor = bgColor;
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentContainer.setBackgroundColor(finalBgColor);
            }
        }, 300);
    }

    public BottomNavigationView getBottomNav() {
        return bottomNav;
    }

    public void setBackInterceptor(Toggleable backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    public void setFallbackBackHandler(Toggleable backHandler) {
        fallbackBackHandler = backHandler;
    }

    /**
     * The default back handling runs only when neither handler reports enabled. The interceptor is
     * dropped after this press whatever it returned, while the fallback handler stays set.
     */
    @Override
    public void onBackPressed() {
        boolean fallbackHandled = false;
        boolean backPressDone = false;
        if (null != backInterceptor) {
            backPressDone = backInterceptor.isEnabled();
            backInterceptor = null;
        }

        if (null != fallbackBackHandler) {
            fallbackHandled = fallbackBackHandler.isEnabled();
        }

        if (!fallbackHandled && !backPressDone)
            super.onBackPressed();

    }

    /**
     * Runs in the default mode, on the thread that posted the event. IDLE and PAUSED stop the
     * ticks but keep the start time; RUNNING either resumes or starts from zero.
     */
    @Subscribe
    public void onCountDownStateChange(StateChangeEvent event) {
        switch (event.state) {
            case IDLE:
            case PAUSED:

                if (null != countDownTimer)
                    countDownTimer.cancel();
                break;
            case RUNNING:

                if (event.elapsedTime > 0) {
                    // Back-dates the start so elapsed time carries on. With 5000 ms already
                    // elapsed, the start becomes now minus 5000, and the next tick reports about
                    // 5010.
                    stopwatch.setStartRealtime(android.os.SystemClock.elapsedRealtime() - event.elapsedTime);

                    startCountDown(false);
                } else {
                    startCountDown(true);

                }

                break;
        }
    }

    /**
     * Any previous timer is cancelled first, so only one posts ticks. Ticks come every 10 ms, each
     * with the time since the stopwatch start. When the one-hour countdown ends, onFinish starts
     * another without a reset, so a run longer than an hour keeps counting from the same start.
     */
    private void startCountDown(boolean reset) {
        if (null != countDownTimer)
            countDownTimer.cancel();

        if (reset)
            stopwatch.setStartRealtime(android.os.SystemClock.elapsedRealtime());

        countDownTimer = new CountDownTimer(3600000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                EventBus.getDefault().post(new TickEvent(android.os.SystemClock.elapsedRealtime() - stopwatch.getStartRealtime()));
            }

            @Override
            public void onFinish() {
                startCountDown(false);
            }
        };
        countDownTimer.start();

    }

    public StopwatchState getStopwatch() {
        return stopwatch;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStop does not cancel the timer, so ticks keep being posted while the activity is
        // hidden. The timer is stopped only here.
        if (null != countDownTimer)
            countDownTimer.cancel();
    }

    @Override
    public void onItemSelected(final String itemName) {
        navigateTo(itemName);
    }

    /**
     * The titles added here are the exact strings navigateTo switches on, so renaming one needs
     * the matching case changed too.
     */
    private void setupDrawer() {
        menuItems.add(new DrawerMenuItem("Bedtime", R.mipmap.menu_bedtime_white));
        menuItems.add(new DrawerMenuItem("All Alarms", R.mipmap.menu_alarm_white));
        menuItems.add(new DrawerMenuItem("Timer", R.mipmap.menu_timer_white));
        menuItems.add(new DrawerMenuItem("Countdown", R.mipmap.menu_countdown_white));
        menuItems.add(new DrawerMenuItem("Statistics", R.mipmap.menu_stats_white));
        menuItems.add(new DrawerMenuItem("Settings", R.mipmap.menu_settings_white));
        drawerViews = new DrawerViews();
        menuAdapter = new MenuAdapter(menuItems, MainActivity.this);
        drawerViews.menuView.setAdapter(menuAdapter);
        drawerViews.drawerLayout.setDrawerListener(new android.support.v4.widget.DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // Within the first tenth of the slide, the container fades from blueGrey to black
                // with the offset scaled by 10: at 0.05 the fraction is 0.5, halfway. Beyond 0.1
                // it is plain black, and with tinting off, small offsets leave the colour as it
                // is.
                if (slideOffset > 0.1)
                    getContainer().setBackgroundColor(getResources().getColor(R.color.black));
                else if (tintEnabled)
                    getContainer().setBackgroundColor((Integer) new ArgbEvaluator().evaluate(slideOffset * 10, getResources().getColor(R.color.blueGrey), getResources().getColor(R.color.black)));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getContainer().setBackgroundColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // blueGrey is restored only when the last navigation was Bedtime or none. Tinting
                // is then turned back on for the next drawer use.
                if (tintEnabled)
                    getContainer().setBackgroundColor(getResources().getColor(R.color.blueGrey));
                tintEnabled = true;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }


    public void openDrawer() {
        drawerViews.drawerLayout.openDrawer();
    }

    /**
     * When the bedtime fragment is not shown, every item reopens it, using the item as its
     * sub-fragment key unless the item is Bedtime. When it is shown, the item is posted as a
     * StringHolder. For example, choosing Timer on bedtime posts StringHolder("Timer"), turns
     * tinting off and closes the drawer.
     */
    public void navigateTo(String item) {
        switch (item) {
            case "Bedtime":
                if (!currentFragmentName().equalsIgnoreCase(BedtimeFragment.class.getSimpleName())) {
                    openMainFragment(null);
                    break;
                }
                // already on bedtime: forward the selection like the other items
            case "All Alarms":
            case "Timer":
            case "Countdown":
            case "Statistics":
            case "Settings":
                if (!currentFragmentName().equalsIgnoreCase(BedtimeFragment.class.getSimpleName()))
                    openMainFragment(item);
                else
                    EventBus.getDefault().post(new StringHolder(item));
                break;
        }

        // With tinting off, the container stays black after the drawer closes.
        if (!item.equalsIgnoreCase("Bedtime"))
            tintEnabled = false;

        drawerViews.drawerLayout.closeDrawer();

    }

    /**
     * Looks up whatever fragment the container holds by view id, not by tag, and returns null when
     * none is attached.
     */
    private String currentFragmentName() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flFragment);
        return fragment != null ? fragment.getClass().getSimpleName() : null;

    }

    private void setupInsets() {
    }

    /**
     * Its field initializers call findViewById at construction, so it must be created after
     * setContentView, as setupDrawer does.
     */
    private class DrawerViews {
        private DuoDrawerLayout drawerLayout = (DuoDrawerLayout) findViewById(R.id.drawer);
        private DuoMenuView menuView = (DuoMenuView) drawerLayout.getMenuView();

    }
}
