/*
 * Drives the stopwatch through MainActivity as a user would: a tap on the CountDown tab, taps on
 * the start/stop and lap/reset buttons, then a read of the shown time and the laid-out lap rows.
 * Time passes only when advance() idles the main looper, and the 10 ms ticks follow that clock, so
 * each wait fixes exactly which ticks fire. The stopwatch state belongs to the activity, which
 * lets a test leave the page and come back to it. Two further tests check
 * AlarmUtils.formatDuration and the labels, colours and visibility that each State gives the
 * buttons.
 */
package in.zalviza.alarmclock.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The stopwatch on the CountDown page of the main screen's sheet, run as a user runs it, with
 * MainActivity's tick timer driven by the host's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    /**
     * Built fresh by openCountDownPage in each test that uses the screen.
     */
    private MainActivity activity;

    /** The launcher's main screen, then a tap on the sheet's CountDown tab. */
    private void openCountDownPage() {
        // The device's animator scale set to off, so the screen's long colour animation ends at
        // once; and a frame takes the host's clock forward by 1 ms rather than 15 ms.
        ValueAnimator.setDurationScale(0f);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Stores user data under KEY_USER_DATA before the activity is built, so MainActivity finds
        // it when it starts.
        Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_USER_DATA",
                "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\"}");
        Host.bindTimerService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work the activity posts while starting run before the tab is tapped.
        advance(100);
        tapTab(2);
    }

    @After
    public void restoreAnimatorScale() {
        // The animator scale is static, so it is set back after every test and later tests get
        // normal animation lengths.
        ValueAnimator.setDurationScale(1f);
    }

    private void tapTab(int index) {
        TabLayout tabs = activity.findViewById(R.id.tbAlarmTabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        // Each tab change waits a full second, and a running stopwatch keeps counting through it,
        // which the return-to-page check relies on.
        advance(1000);
    }

    /**
     * Moves the host's clock on. The tests wait a few ms past whole hundredths, so that the last
     * 10 ms tick before the end of a wait falls on them.
     */
    private static void advance(long millis) {
        // idleFor moves the clock by the span and runs every task on the main looper that falls
        // due within it, in time order.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private String shownTime() {
        return view(R.id.tvCountDown).getText().toString();
    }

    /** The start/stop/resume button. */
    private void tapStart() {
        view(R.id.tvStartStop).performClick();
    }

    /** The lap/reset button. */
    private void tapLap() {
        view(R.id.tvLaps).performClick();
    }

    /**
     * The laid-out lap rows from the top of the list down: number, lap time, total, and the lap
     * time's colour.
     */
    private String rows() {
        RecyclerView list = activity.findViewById(R.id.rvLaps);
        StringBuilder rows = new StringBuilder();
        // Walks adapter positions from the last to the first; a position with no laid-out row is
        // skipped, so only rows on screen appear in the string.
        for (int position = list.getAdapter().getItemCount() - 1; position >= 0; position--) {
            ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
            if (row == null) {
                continue;
            }
            TextView lapTime = (TextView) row.getChildAt(1);
            // The lap time's text colour marks the fastest (green) and slowest (red) laps; any
            // other colour gives an empty word, so such a row ends in a space before the newline.
            String colour = lapTime.getCurrentTextColor() == color(R.color.ct_item_green_text_color) ? "fastest"
                    : lapTime.getCurrentTextColor() == color(R.color.ct_item_red_text_color) ? "slowest" : "";
            rows.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(lapTime.getText()).append(' ')
                    .append(((TextView) row.getChildAt(2)).getText()).append(' ').append(colour).append('\n');
        }
        return rows.toString();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void startThenTicksAdvanceTheShownTime() {
        openCountDownPage();
        assertEquals("00:00:00", shownTime());

        tapStart();
        // With a tick every 10 ms, the last tick within 1235 ms falls at 1230, so 1.23 s shows as
        // 00:01:23.
        advance(1235);

        assertEquals("00:01:23", shownTime());
        assertEquals("Stop", view(R.id.tvStartStop).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.tvLaps).getVisibility());
        // Before any lap is taken the running lap is already listed as #1, its lap time equal to
        // the total and with no colour.
        assertEquals("#1 00:01:23 00:01:23 \n", rows());
    }

    @Test
    public void stopAndResumeKeepTheElapsedTimeAlsoAcrossLeavingThePage() {
        openCountDownPage();
        tapStart();
        // Stopped after the tick at 1000 ms; the 5000 ms that follow while paused add nothing, so
        // the time stays at 00:01:00.
        advance(1005);
        tapStart();
        advance(5000);
        assertEquals("00:01:00", shownTime());
        assertEquals("Resume", view(R.id.tvStartStop).getText().toString());

        tapStart();
        // Resumed for 505 ms, the ticks add 0.50 s: 1.00 + 0.50 gives 00:01:50.
        advance(505);
        assertEquals("00:01:50", shownTime());

        // The state is the activity's: the page is dropped while away and shows it on return.
        tapTab(0);
        // The two tab changes wait 1000 ms each while running, so 1.50 + 2.00 gives 00:03:50.
        tapTab(2);
        assertEquals("00:03:50", shownTime());
    }

    @Test
    public void twoLapsGiveOneFastestAndOneSlowestRow() {
        openCountDownPage();
        tapStart();
        advance(1005);
        tapLap();
        advance(405);
        tapLap();
        advance(105);

        // Laps taken at 1.00 s and 1.40 s make lap #1 1.00 and lap #2 0.40, and the running lap #3
        // is 0.10 of a 1.50 total; the shorter finished lap is fastest, the longer slowest, and
        // the running lap neither.
        assertEquals("#3 00:00:10 00:01:50 \n"
                + "#2 00:00:40 00:01:40 fastest\n"
                + "#1 00:01:00 00:01:00 slowest\n", rows());
    }

    @Test
    public void moreLapsThanTheListShowsKeepTheRunningLapTicking() {
        openCountDownPage();
        tapStart();
        for (int lap = 0; lap < 12; lap++) {
            advance(1005);
            tapLap();
        }
        advance(255);

        // After twelve laps the running lap is #13; the first row rows() returns must show 0.25 s
        // for it and the same total as the large display.
        assertEquals("#13 00:00:25 " + shownTime() + " ", rows().split("\n")[0]);
    }

    @Test
    public void resetClearsTheLapsAndTheTime() {
        openCountDownPage();
        tapStart();
        advance(1005);
        tapLap();
        advance(305);
        tapStart();
        // While paused the lap button becomes Reset, so the tap below clears everything instead of
        // taking a lap.
        assertEquals("Reset", view(R.id.tvLaps).getText().toString());
        tapLap();
        advance(100);

        assertEquals("00:00:00", shownTime());
        assertEquals("", rows());
        assertEquals("Start", view(R.id.tvStartStop).getText().toString());
        assertEquals(View.GONE, view(R.id.tvLaps).getVisibility());
        // Besides the screen, the activity's stopwatch itself is back at zero elapsed time.
        assertEquals(0, activity.getStopwatch().getElapsedTime());
    }

    @Test
    public void lapsOfEqualLengthAreAllFastestAndALoneLapIsToo() {
        openCountDownPage();
        tapStart();
        advance(505);
        tapLap();
        advance(105);
        // A single finished lap of 0.50 s is marked fastest but not slowest; the running lap shows
        // 0.10 and the total 0.60, which formats as 00:00:60 because the last field counts
        // hundredths.
        assertEquals("#2 00:00:10 00:00:60 \n#1 00:00:50 00:00:50 fastest\n", rows());

        advance(400);
        tapLap();
        advance(105);
        // The second lap runs 0.10 + 0.40 = 0.50 s, equal to the first, so both are marked fastest
        // and none slowest.
        assertEquals("#3 00:00:10 00:01:10 \n"
                + "#2 00:00:50 00:01:00 fastest\n"
                + "#1 00:00:50 00:00:50 fastest\n", rows());
    }

    @Test
    public void formatDurationGivesMinutesSecondsAndHundredths() {
        // The format is minutes:seconds:hundredths with leftover milliseconds dropped, e.g. 1234
        // is 1 s and 23 hundredths, and 61005 is 1 min 1 s with the 5 ms lost.
        assertEquals("00:00:00", AlarmUtils.formatDuration(0));
        assertEquals("00:00:09", AlarmUtils.formatDuration(99));
        assertEquals("00:01:23", AlarmUtils.formatDuration(1234));
        assertEquals("01:01:00", AlarmUtils.formatDuration(61005));
        assertEquals("12:34:56", AlarmUtils.formatDuration(754569));
        // Minutes do not wrap at the hour.
        assertEquals("61:00:00", AlarmUtils.formatDuration(3660000));
    }

    @Test
    public void stateLabelsColoursAndVisibility() {
        // IDLE hides the lap button and the preset; RUNNING and PAUSED show both and differ only
        // in labels and colours.
        assertEquals("Start", State.IDLE.getStartLabel());
        assertEquals("Lap", State.IDLE.getLapLabel());
        assertFalse(State.IDLE.isLapVisible());
        assertFalse(State.IDLE.isPresetVisible());
        assertEquals(R.color.strongGreen, State.IDLE.getStartTextColor());

        assertEquals("Stop", State.RUNNING.getStartLabel());
        assertEquals("Lap", State.RUNNING.getLapLabel());
        assertTrue(State.RUNNING.isLapVisible());
        assertTrue(State.RUNNING.isPresetVisible());
        assertEquals(R.color.orange, State.RUNNING.getStartTextColor());
        assertEquals(R.color.accent, State.RUNNING.getLapTextColor());

        assertEquals("Resume", State.PAUSED.getStartLabel());
        assertEquals("Reset", State.PAUSED.getLapLabel());
        assertTrue(State.PAUSED.isLapVisible());
        assertTrue(State.PAUSED.isPresetVisible());
        assertEquals(R.color.orange, State.PAUSED.getLapTextColor());
    }
}
