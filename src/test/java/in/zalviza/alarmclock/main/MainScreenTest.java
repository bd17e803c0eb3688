/*
 * Drives MainActivity as a returning user to check the bedtime dial, the drawer, the bottom
 * navigation, the sheet and the back button. Setup stores user data and binds the timer service.
 * launch() then builds the activity from the launcher intent and hooks the clock view for drawing
 * before its first frame. Helpers read the shown fragment, the sheet state and view texts, and
 * pick drawer items as a user would. Several tests read BedtimeModel back from the KEY_BED_TIME
 * preference as Gson JSON to see what the screen stored.
 */
package in.zalviza.alarmclock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.google.gson.Gson;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.bedtime.BedtimeFragment;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.napalarm.TimerFragment;
import in.zalviza.alarmclock.settings.SettingsFragment;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Holds the Robolectric application, used both to write preferences before launch and to read
     * them back afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void returningUser() {
        // Onboarding stored a bedtime of 9:30 PM and a wake time of 6:00 AM.
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\","
                + "\"hour\":9,\"minute\":30,\"vibrate\":false,\"durationHours\":6,\"snoozeMinutes\":0,\"enabled\":true}");
        Host.bindTimerService();
    }

    /**
     * Creates and starts the activity first, so the clock view exists. It is hooked to draw each
     * frame before postCreate, resume and visible bring up the first frame.
     */
    private ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create().start();
        activity = controller.get();
        Host.drawOnEachFrame(activity.findViewById(R.id.circletimerview));
        controller.postCreate(null).resume().visible();
        settle();
        return controller;
    }

    private void settle() {
        // Runs main-looper work due within one second of simulated time, which is enough for the
        // posted transactions and animations these tests wait on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object shownScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flFragment);
    }

    private int sheetState() {
        return ViewPagerBottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    /**
     * Opens the drawer, clicks the row whose title matches exactly, and then requires the drawer
     * to be closed again, so every pick must close the drawer as a side effect.
     */
    private void pickFromDrawer(String title) {
        DuoDrawerLayout drawer = activity.findViewById(R.id.drawer);
        ListView menu = (ListView) drawer.getMenuView();
        View navIcon = activity.findViewById(R.id.ivNavMenu);
        if (navIcon != null) {
            navIcon.performClick();
        } else {
            // Opened without animation, so the open check below holds after a single idle.
            drawer.openDrawer(Gravity.START, false); // the user swipes it open from the edge
        }
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(menu));
        // There is no break, so every row with the title is clicked; the titles used here each
        // appear once.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvMenuTitle)).getText().toString().equals(title)) {
                row.performClick();
            }
        }
        settle();
        assertFalse(drawer.isDrawerOpen(menu));
    }

    /**
     * Formats local time as an unpadded 24-hour hour and a two-digit minute, for example 22:45 or
     * 6:00, matching the strings the tests expect.
     */
    private static String hourAndMinute(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Test
    public void launcherShowsTheStoredBedtime() {
        // 10:30 PM to 6:15 AM stored under KEY_BED_TIME, which differs from the 9:30 PM in user
        // data, so the labels show which source the screen uses.
        BedtimeModel stored = new BedtimeModel();
        stored.setBedtimeHour(10);
        stored.setBedtimeMin(30);
        stored.setBedTimeAm(false);
        stored.setAlarmHour(6);
        stored.setAlarmMin(15);
        stored.setIsAlarmAm(true);
        stored.setIsActive(true);
        Prefs.putString(app, "KEY_BED_TIME", new Gson().toJson(stored));

        launch();

        // Hours are padded to two digits with AM/PM attached, so 6:15 AM shows as "06:15AM".
        assertEquals("10:30PM", text(R.id.start));
        assertEquals("06:15AM", text(R.id.end));
    }

    @Test
    public void bedtimePickedOnTheClockIsStoredAndScheduledWhenTheScreenStops() {
        ActivityController<MainActivity> controller = launch();
        View clock = activity.findViewById(R.id.circletimerview);
        // The moon handle sits on the track at 9:30 (285 degrees); drag it just past 11:00 (332
        // degrees), which the five-minute rounding of the settings makes 11:00.
        float density = activity.getResources().getDisplayMetrics().density;
        // The track lies 31 dp inside the view's edge. With x = center + r·sin θ and y = center −
        // r·cos θ, 0° is the top and angles grow clockwise. 285° is 9.5 hours × 30° per hour on a
        // 12-hour dial.
        float center = clock.getWidth() / 2f;
        float radius = center - 31 * density;
        long now = SystemClock.uptimeMillis();
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                center + radius * (float) Math.sin(Math.toRadians(285)), center - radius * (float) Math.cos(Math.toRadians(285)), 0));
        float x = center + radius * (float) Math.sin(Math.toRadians(332));
        float y = center - radius * (float) Math.cos(Math.toRadians(332));
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        // The move is settled before the finger lifts, so the dial's update reaches the start
        // label.
        settle();
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("11:00PM", text(R.id.start));

        // Storing the bedtime and scheduling both alarms wait for the screen to stop; the test
        // reads them only after this.
        controller.pause().stop();

        BedtimeModel stored = new Gson().fromJson(Prefs.getString(app, "KEY_BED_TIME"), BedtimeModel.class);
        assertEquals(11, stored.getBedtimeHour());
        assertEquals(0, stored.getBedtimeMin());
        assertFalse(stored.getIsBedTimeAm());
        // The reminder goes 15 minutes (the default setting) before bedtime; the wake alarm at 6:00.
        assertEquals("22:45", hourAndMinute(Host.scheduledAlarm(1557).getTriggerAtMs()));
        // The wake time stays at onboarding's 6:00, because only the bedtime handle was dragged.
        assertEquals("6:00", hourAndMinute(Host.scheduledAlarm(1558).getTriggerAtMs()));
    }

    @Test
    public void eachDrawerItemReachesItsPageOrScreen() {
        launch();
        ViewPager pages = activity.findViewById(R.id.vpFragments);
        // Listed in page order, so each item's index is the ViewPager page it must open.
        String[] items = {"All Alarms", "Timer", "Countdown", "Statistics"};
        for (int page = 0; page < items.length; page++) {
            pickFromDrawer(items[page]);
            assertEquals(page, pages.getCurrentItem());
            assertEquals(ViewPagerBottomSheetBehavior.STATE_EXPANDED, sheetState());
            // The add button shows on the Alarms page only.
            assertEquals(page == 0, activity.findViewById(R.id.fabSheet).getVisibility() == View.VISIBLE);
        }
        // Picking Bedtime collapses the sheet instead of opening a page.
        pickFromDrawer("Bedtime");
        assertTrue(shownScreen() instanceof BedtimeFragment);
        assertEquals(ViewPagerBottomSheetBehavior.STATE_COLLAPSED, sheetState());

        pickFromDrawer("Settings");
        assertTrue(shownScreen() instanceof SettingsFragment);

        // From another screen, an item opens the bedtime screen on its page.
        pickFromDrawer("Statistics");
        assertTrue(shownScreen() instanceof BedtimeFragment);
        // Statistics is the fourth item, so it lands on page 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vpFragments)).getCurrentItem());
        assertEquals(ViewPagerBottomSheetBehavior.STATE_EXPANDED, sheetState());
    }

    @Test
    public void bottomNavigationHomeAndBedtimeSwapTheScreens() {
        launch();
        // The home tab replaces the bedtime screen with the timer screen; the bedtime tab brings
        // it back.
        activity.findViewById(R.id.navigation_home).performClick();
        settle();
        assertTrue(shownScreen() instanceof TimerFragment);

        activity.findViewById(R.id.navigation_bedtime).performClick();
        settle();
        assertTrue(shownScreen() instanceof BedtimeFragment);
    }

    @Test
    public void backCollapsesTheExpandedSheet() {
        launch();
        pickFromDrawer("All Alarms");
        assertEquals(ViewPagerBottomSheetBehavior.STATE_EXPANDED, sheetState());

        // Back while the sheet is expanded is taken by the activity: it collapses the sheet and
        // hides the add button instead of finishing.
        activity.onBackPressed();
        settle();

        assertEquals(ViewPagerBottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertEquals(View.GONE, activity.findViewById(R.id.fabSheet).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void animateTabColorsGoesFromTheShownTabToTheNewOne() {
        launch();
        View bottomNav = activity.getBottomNav();
        // Each row holds a tab index, the expected bottom bar colour and the expected container
        // colour. Index 7 is none of the three tabs and is expected to give the dashboard colours,
        // like index 0.
        int[][] tabs = {
                {0, R.color.dashboard_bottom_back, R.color.dashboard_background},
                {1, R.color.bt_bottom_back, R.color.bedtime_status_color_collapsed},
                {2, R.color.settings_bottom_back, R.color.settings_background},
                {7, R.color.dashboard_bottom_back, R.color.dashboard_background}};
        for (int[] tab : tabs) {
            activity.animateTabColors(tab[0]);
            // It starts from the colour of the tab shown, the bedtime tab.
            assertEquals(app.getResources().getColor(R.color.bt_bottom_back), ((ColorDrawable) bottomNav.getBackground()).getColor());
            // After the animation runs, both views end on the row's colours. The start check in
            // the next pass again expects the bedtime colour, so the call does not change which
            // tab is shown.
            settle();
            assertEquals(app.getResources().getColor(tab[1]), ((ColorDrawable) bottomNav.getBackground()).getColor());
            assertEquals(app.getResources().getColor(tab[2]), ((ColorDrawable) activity.getContainer().getBackground()).getColor());
        }
    }

    @Test
    public void backFromSettingsReturnsOnceThenTheDefaultBackFinishes() {
        launch();
        activity.findViewById(R.id.ivSettings).performClick();
        settle();
        assertTrue(shownScreen() instanceof SettingsFragment);

        // The settings screen takes the first back and returns to the bedtime screen.
        activity.onBackPressed();
        settle();
        assertTrue(shownScreen() instanceof BedtimeFragment);
        assertFalse(activity.isFinishing());

        // It took that back once only; the bedtime screen with its sheet collapsed lets the next one through.
        activity.onBackPressed();
        // No idle is needed: the second back reaches the default handling, which finishes the
        // activity at once.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayTappedOnTheBedtimeScreenIsStoredAtOnce() {
        launch();
        // Walks up two parents from the bedtime seek bar to the item view. Its second child holds
        // the day cells, and each cell's first child is the day label.
        ViewGroup item = (ViewGroup) activity.findViewById(R.id.sbBedtime).getParent().getParent();
        ViewGroup days = (ViewGroup) item.getChildAt(1);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) ((ViewGroup) days.getChildAt(i)).getChildAt(0)).getText().toString().equals("Mon")) {
                days.getChildAt(i).performClick();
            }
        }

        // Read straight after the click with no looper idle, so the screen must write the
        // preference during the click itself. The model is expected to have Mon off and Tue on.
        BedtimeModel stored = new Gson().fromJson(Prefs.getString(app, "KEY_BED_TIME"), BedtimeModel.class);
        assertFalse(stored.getIsMon());
        assertTrue(stored.getIsTue());
    }

    @Test
    public void theDialShowsTheSpanSetBeforeItsFirstFrame() {
        // The first frame comes after the bedtime screen has set both handles, 60 ms apart, as on
        // a slow start.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create().start();
        // Lets 100 ms pass between start and postCreate, so both handle settings land before the
        // dial draws.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity = controller.postCreate(null).resume().visible().get();
        settle();

        View clock = activity.findViewById(R.id.circletimerview);
        Canvas canvas = new Canvas();
        // The dial is drawn into a Robolectric canvas whose shadow records the drawn text. The
        // first text is the span: 9:30 PM to 6:00 AM is 8 h 30 min, so "08hr 30min".
        clock.draw(canvas);
        // Onboarding stored 9:30 PM to 6:00 AM.
        assertEquals("08hr 30min", Shadows.shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals("09:30PM", text(R.id.start));
    }
}
