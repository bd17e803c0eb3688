/*
 * Exercises the Settings screen inside MainActivity with Robolectric. Before each test, a
 * returning user's data is stored and the settings icon is tapped; the tests then flip switches,
 * pick options in the Options dialog and drag the volume bar. Results are checked in three places:
 * the values shown on the rows, a freshly created SettingsStore, and what the device side sees,
 * such as alarms in the shadow AlarmManager, started services and started intents. Rows are found
 * by their label text, and each row's value or switch is expected at child index 1. The last tests
 * call SnoozeDuration and SettingsViewModel directly.
 */
package in.zalviza.alarmclock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarmhandlers.NudgeService;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.onboarding.OnboardingActivity;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The Robolectric application; preferences, the settings store and the shadow system services
     * are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View screen;

    /** A returning user (bedtime 9:30 PM, wake-up 6:00 AM) opens Settings from the bedtime screen's icon. */
    @Before
    public void openSettings() {
        // Hour 9 with vibrate false is read as 9:30 PM, matching how onboarding stores a 12-hour
        // hour with its AM flag in vibrate.
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\","
                + "\"hour\":9,\"minute\":30,\"vibrate\":false,\"durationHours\":6,\"snoozeMinutes\":0,\"enabled\":true}");
        Host.bindTimerService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.ivSettings).performClick();
        settle();
        // The settings fragment fills flFragment, and its root view is where every row lookup
        // starts.
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.flFragment).getView();
    }

    /**
     * Runs a second of main-looper work, so fragment transactions and posted UI updates have
     * completed before views are looked up.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Collects TextViews depth-first in layout order; a TextView is added without looking inside
     * it, so switches, which are TextViews, are collected too.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The row that carries this label. */
    private static ViewGroup row(View root, String label) {
        // The first TextView with exactly this text wins, and its direct parent is taken as the
        // row.
        for (TextView text : texts(root, new ArrayList<TextView>())) {
            if (text.getText().toString().equals(label)) {
                return (ViewGroup) text.getParent();
            }
        }
        // Failing here names the missing label, instead of leaving a null to break a later line.
        throw new AssertionError("no " + label);
    }

    private CompoundButton switchOf(String label) {
        // Child 1 of a switch row is the switch beside its label; the same index holds the value
        // text read in valueOf.
        return (CompoundButton) row(screen, label).getChildAt(1);
    }

    private String valueOf(String label) {
        return ((TextView) row(screen, label).getChildAt(1)).getText().toString();
    }

    /** Opens the options of a row and taps the option with this label. */
    private List<String> choose(String row, String option) {
        row(screen, row).performClick();
        settle();
        // The options dialog is a DialogFragment added with the tag Options, and its root view is
        // the RecyclerView of choices.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Options");
        RecyclerView list = (RecyclerView) dialog.getView();
        List<String> shown = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, taking the text at child 1 of
        // each item, which is enough for these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // settle lets the updates caused by the tap run before the caller reads stored or shown
        // values.
        row(list, option).performClick();
        settle();
        return shown;
    }

    private AppSettings.AppSettingsValues stored() {
        // A new SettingsStore reads what was persisted, so these checks prove the value was
        // written and not just held in memory.
        return new SettingsStore(app).loadSettings().getSettings();
    }

    @Test
    public void gentleWakeSwitchIsStoredAndTheWakeAlarmThenStartsTheNudges() {
        CompoundButton gentleWake = switchOf("Gentle wake-up nudges");
        assertFalse(gentleWake.isChecked());

        // One tap turns the switch on and stores it; the assertion reads it back through a fresh
        // store.
        gentleWake.performClick();

        assertTrue(stored().isWakeGently());
        // The device's part: AlarmManager fires the wake-up alarm.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Clears services started during setup, so the next started service can only come from the
        // fired alarm.
        Shadows.shadowOf(app).clearStartedServices();
        // Host.scheduledAlarm finds the alarm scheduled under the given number, and firing it
        // delivers its intent as the device would at trigger time.
        alarms.fireAlarm(Host.scheduledAlarm(1558));
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NudgeService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void reminderChoiceIsStoredShownAndMovesTheBedtimeAlarm() {
        // The row starts on 15 min before any change.
        assertEquals("15 min", valueOf("Bedtime reminder"));

        List<String> options = choose("Bedtime reminder", "30 min");

        // The dialog lists Off and the three minute choices in this order.
        assertEquals("[Off, 5 min, 15 min, 30 min]", options.toString());
        assertEquals(30, stored().getBedReminder());
        assertEquals("30 min", valueOf("Bedtime reminder"));
        // The reminder alarm now goes 30 minutes before the 9:30 PM bedtime.
        Calendar reminder = Calendar.getInstance();
        // Bedtime 9:30 PM is 21:30, and moving back 30 minutes gives 21:00, so hour 21 and minute
        // 0.
        reminder.setTimeInMillis(Host.scheduledAlarm(1557).getTriggerAtMs());
        assertEquals(21, reminder.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, reminder.get(Calendar.MINUTE));
    }

    /** The device's part: its media store holds one song. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's own projection, so the six values below must match the
            // number and order of the columns the app asks for; MatrixCursor rejects a row of the
            // wrong length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "Morning Birds", "Nature", "Sounds", "/system/media/audio/alarms/birds.ogg", 30000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The device's part: its media player can open this sound. */
    private void playable(String uri) {
        // The shadow player opens only sources it has info for; registering a 30-second length
        // with no preparation delay lets the app open this URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @Test
    public void ringtoneChoiceIsStoredAndItsTitleShown() {
        // The device's song appears first in the option list, ahead of the four tones bundled with
        // the app.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        playable("android.resource://in.zalviza.alarmclock/raw/mountaindub");

        List<String> options = choose("Ringtone", "Mountain Dub");

        assertEquals("[Morning Birds, Comfortable Mystery, Everything nice, Lucid Dream, Mountain Dub]", options.toString());
        // The chosen tone is stored as its resource URI, while the row shows its title.
        assertEquals("android.resource://in.zalviza.alarmclock/raw/mountaindub", stored().getRingtoneUri());
        assertEquals("Mountain Dub", valueOf("Ringtone"));
    }

    @Test
    public void volumeBarStoresItsPercent() {
        SeekBar bar = screen.findViewById(R.id.sbVolume);
        assertEquals("80%", ((TextView) screen.findViewById(R.id.tvVolume)).getText().toString());
        // The user drags the bar to its middle.
        float y = bar.getHeight() / 2f;
        // The horizontal centre of the track: the padding on each side is excluded and the rest
        // halved, so the drag lands at half the bar's range whatever its width.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag starts at the right edge and moves to the middle before lifting, giving the
        // seek bar a full down, move and up sequence as a user's finger would.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, middle, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, middle, y, 0));

        assertEquals("50%", ((TextView) screen.findViewById(R.id.tvVolume)).getText().toString());
        // Both the label and the stored volume change to 50.
        assertEquals(50, stored().getVolume());
    }

    @Test
    public void outsideIntentsAreStarted() {
        row(screen, "Send feedback").performClick();
        Intent feedback = Shadows.shadowOf(activity).getNextStartedActivity();
        // Feedback goes through a chooser that wraps an email intent of type message/rfc822.
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        assertEquals("message/rfc822", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        row(screen, "Rate the app").performClick();
        assertEquals("market://details?id=in.zalviza.alarmclock",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        row(screen, "Privacy policy").performClick();
        assertEquals("https://policy.example/privacy-policy.html",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        row(screen, "Share the app").performClick();
        // Share also opens a chooser, and its inner SEND intent carries the app's store id in its
        // text.
        Intent share = ((Intent) Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=in.zalviza.alarmclock"));

        row(screen, "Tap to change your routine").performClick();
        Intent routine = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), routine.getComponent().getClassName());
        // The routine row opens onboarding with the settings flag set, which the onboarding tests
        // show cuts the flow down to the name and task steps.
        assertTrue(routine.getBooleanExtra("KEY_SENT_TROM_SETTINGS", false));
    }

    @Test
    public void settingsChangedOnTheScreenSurviveANewStore() {
        String[] switches = {"Vibrate", "Round alarm times to 5 minutes", "Gradually increase volume",
                "Gentle wake-up nudges", "Sleep tracking"};
        // The expected start state of each switch, in the same order as the labels; the label is
        // the assertion message, so a failure names the switch.
        boolean[] defaults = {true, true, true, false, true};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(switches[i], defaults[i], switchOf(switches[i]).isChecked());
            // Each switch is tapped once, which inverts its default.
            switchOf(switches[i]).performClick();
        }
        choose("Bedtime reminder", "Off");

        // A restart of the app loads them from a new store.
        AppSettings.AppSettingsValues loaded = stored();
        assertFalse(loaded.isVibrate());
        assertFalse(loaded.isSnap());
        assertFalse(loaded.isRamping());
        assertTrue(loaded.isWakeGently());
        assertFalse(loaded.isTrackSleep());
        // Choosing Off stores -1.
        assertEquals(-1, loaded.getBedReminder());
        // The app-wide settings held by QuickAlarmApp must equal what a new store loads, so the
        // screen updates both; the two are compared with equals.
        assertEquals(QuickAlarmApp.getSettings().getSettings(), loaded);
    }

    @Test
    public void snoozeDurationFromMinutes() {
        // Only -1, 5, 15 and 30 map to their own values; any other count, including 0 and 10,
        // falls back to OFF.
        assertEquals(SnoozeDuration.OFF, SnoozeDuration.fromMinutes(-1));
        assertEquals(SnoozeDuration.FIVE_MIN, SnoozeDuration.fromMinutes(5));
        assertEquals(SnoozeDuration.FIFTEEN_MIN, SnoozeDuration.fromMinutes(15));
        assertEquals(SnoozeDuration.THIRTY_MIN, SnoozeDuration.fromMinutes(30));
        assertEquals(SnoozeDuration.OFF, SnoozeDuration.fromMinutes(10));
        assertEquals(SnoozeDuration.OFF, SnoozeDuration.fromMinutes(0));
    }

    @Test
    public void ringtoneTitleMapping() {
        // Bundled tones map to fixed titles that need not match the resource name; a file URI
        // shows its last path segment, and an empty URI shows Standard.
        String[][] cases = {
                {"android.resource://in.zalviza.alarmclock/raw/comfortablemystery", "Comfortable Mystery"},
                {"android.resource://in.zalviza.alarmclock/raw/mountaindub", "Mountain Dub"},
                {"android.resource://in.zalviza.alarmclock/raw/landrasdream", "Lucid Dream"},
                {"android.resource://in.zalviza.alarmclock/raw/everythingnice", "Everything Nice"},
                {"file:///sdcard/Alarms/rooster.ogg", "rooster.ogg"},
                {"", "Standard"}};
        SettingsViewModel viewModel = new SettingsViewModel(activity);
        for (String[] tone : cases) {
            // An empty URI has no source to register, so the player is primed only for real ones.
            if (!tone[0].isEmpty()) {
                playable(tone[0]);
            }
            // The ringtone is set app-wide, then the view model reads it back and fills
            // ringtoneTitle; the URI serves as the failure message.
            QuickAlarmApp.setRingtone(tone[0]);
            viewModel.loadRingtoneTitle();
            assertEquals(tone[0], tone[1], viewModel.ringtoneTitle);
        }
    }
}
