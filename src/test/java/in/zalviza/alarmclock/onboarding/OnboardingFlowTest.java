/*
 * Drives the onboarding screens through Robolectric the way a user would: typing a name, tapping
 * Next and Back, picking times in the shadowed TimePickerDialog and tapping task rows. It then
 * reads the stored preferences and the intents the activity started. Each flow test begins from
 * MainActivity, which with no stored user data starts OnboardingActivity, and the started intent
 * is replayed into a new activity controller. Private helpers find views by their visible label
 * text or through the visible step fragment, so the assertions depend on the layout's text and
 * child order. The last two tests call task-item and preference logic directly, without a screen.
 */
package in.zalviza.alarmclock.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.settings.SettingsFragment;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTimePickerDialog;

/**
 * The onboarding as a first-time user meets it from the launcher, and as a returning user opens it
 * from the settings' "edit details" row.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {

    /**
     * Walks every step from the launcher: name, bedtime, wake-up, then a task, with a Back tap
     * between the time steps to check that both picked times are kept. The assertions show where
     * the answers land in OnboardingData: bedtime 22:30 becomes hour 10 and minute 30 with vibrate
     * false for PM, while the 6:45 wake-up lands in durationHours and snoozeMinutes.
     */
    @Test
    public void fullFlowStoresTheChoicesAndOpensTheMainScreenWithThem() {
        OnboardingActivity activity = startFromLauncher();
        View next = activity.findViewById(R.id.rl_btnNext);

        ((TextView) activity.findViewById(R.id.et_username)).setText("Ann");
        // checkedPerformClick fails the test if Next is disabled, so each step must already hold
        // valid input; the name is set just above so the first step can advance.
        Shadows.shadowOf(next).checkedPerformClick();
        assertEquals("What time you want to go to bed?", activity.titleText.getText().toString());
        pickTime(activity, 22, 30);
        Shadows.shadowOf(next).checkedPerformClick();
        assertEquals("What time you want to wake up?", activity.titleText.getText().toString());
        pickTime(activity, 6, 45);
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("What time you want to go to bed?", activity.titleText.getText().toString());
        // 22:30 is shown on the 12-hour clock: 22 minus 12 gives 10, marked PM.
        assertEquals("10:30 PM", shownTime(activity));
        Shadows.shadowOf(next).checkedPerformClick();
        assertEquals("06:45 AM", shownTime(activity));
        Shadows.shadowOf(next).checkedPerformClick();
        assertEquals("First thing after bed?", activity.titleText.getText().toString());
        row(activity, "Exercise").performClick();
        // Runs main-looper tasks due within the next 100 ms, so any posted update from the row tap
        // is applied before the activity field and row colours are read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Exercise", ((TextView) activity.findViewById(R.id.et_activity)).getText().toString());
        // Only the tapped row takes the enabled background; the other preset rows stay on the
        // disabled colour.
        assertEquals(color(R.color.task_back_color_enabled), background(row(activity, "Exercise")));
        assertEquals(color(R.color.task_back_color_disabled), background(row(activity, "Make bed")));
        Shadows.shadowOf(next).checkedPerformClick();

        // The last Next both finishes onboarding and, as the next lines check, starts MainActivity
        // with the intent it built.
        assertTrue(activity.isFinishing());
        OnboardingData data = AlarmUtils.loadUserData(activity);
        assertEquals("Ann", data.name);
        assertEquals("Exercise", data.alarmName);
        assertEquals(10, data.hour);
        assertEquals(30, data.minute);
        assertFalse(data.vibrate);
        assertEquals(6, data.durationHours);
        assertEquals(45, data.snoozeMinutes);
        assertTrue(data.enabled);

        Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Host.bindTimerService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // A second of main-looper time lets the work MainActivity posts run, such as showing the
        // welcome dialog checked below.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(home.isFinishing());
        SweetAlertDialog welcome = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals("Welcome!", welcome.getTitleText());
        // The times are also saved as Gson JSON under KEY_BED_TIME, each as a 12-hour hour with
        // its own AM flag: 10:30 not AM, and 6:45 AM.
        BedtimeModel bedtime = new Gson().fromJson(Prefs.getString(home, "KEY_BED_TIME"), BedtimeModel.class);
        assertEquals(10, bedtime.getBedtimeHour());
        assertEquals(30, bedtime.getBedtimeMin());
        assertFalse(bedtime.getIsBedTimeAm());
        assertEquals(6, bedtime.getAlarmHour());
        assertEquals(45, bedtime.getAlarmMin());
        assertTrue(bedtime.getIsAlarmAm());
    }

    /**
     * recreate() tears the activity down and builds a new one, as a configuration change does, so
     * the current step, the picked bedtime and the progress of 40 must come back from saved state
     * rather than from the old views.
     */
    @Test
    public void turningTheDeviceKeepsTheStepAndTheChoicesMade() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup();
        ((TextView) controller.get().findViewById(R.id.et_username)).setText("Ann");
        Shadows.shadowOf((View) controller.get().findViewById(R.id.rl_btnNext)).checkedPerformClick();
        pickTime(controller.get(), 22, 30);

        OnboardingActivity activity = controller.recreate().get();
        assertEquals("What time you want to go to bed?", activity.titleText.getText().toString());
        assertEquals("10:30 PM", shownTime(activity));
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getProgress());
        Shadows.shadowOf((View) activity.findViewById(R.id.rl_btnNext)).checkedPerformClick();
        assertEquals("What time you want to wake up?", activity.titleText.getText().toString());
        // Going back from the wake-up step after the recreate must still show the bedtime picked
        // before it.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("10:30 PM", shownTime(activity));
    }

    /**
     * Next starts disabled and follows the name field as it changes: one character enables it,
     * clearing the field disables it again, and the title stays on the name step.
     */
    @Test
    public void anEmptyNameKeepsNextOff() {
        OnboardingActivity activity = startFromLauncher();
        View next = activity.findViewById(R.id.rl_btnNext);
        TextView name = activity.findViewById(R.id.et_username);

        assertFalse(next.isEnabled());
        name.setText("A");
        assertTrue(next.isEnabled());
        name.setText("");
        assertFalse(next.isEnabled());
        assertEquals("Hi there! What shall we call you?", activity.titleText.getText().toString());
    }

    /**
     * A returning user with stored data opens onboarding from the Name row in Settings; only the
     * name and task steps appear, so progress reads 33 and then 66.
     */
    @Test
    public void fromSettingsTheFlowHasTwoStepsAndReturns() {
        Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_USER_DATA",
                "{\"name\":\"Ann\",\"alarmName\":\"Read a book\",\"statusText\":\"Read\",\"hour\":7,\"minute\":0}");
        Host.bindTimerService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.ivSettings).performClick();
        ShadowLooper.idleMainLooper();
        ((View) label(home.findViewById(R.id.flFragment), "Name").getParent().getParent()).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // Pausing and stopping MainActivity mirrors it going to the background while onboarding is
        // on top; restart().resume() below brings it back.
        controller.pause().stop();

        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        View next = activity.findViewById(R.id.rl_btnNext);
        ProgressBar progress = activity.findViewById(R.id.pb_progress);
        TextView name = activity.findViewById(R.id.et_username);
        assertEquals("Ann", name.getText().toString());
        assertEquals(33, progress.getProgress());
        name.setText("Bea");
        Shadows.shadowOf(next).checkedPerformClick();
        assertEquals("First thing after bed?", activity.titleText.getText().toString());
        assertEquals(66, progress.getProgress());
        // The stored task name is not one of the preset rows, so it fills the activity field and
        // the Other row is highlighted.
        assertEquals("Read a book", ((TextView) activity.findViewById(R.id.et_activity)).getText().toString());
        assertEquals(color(R.color.task_back_color_enabled), background(row(activity, "Other")));
        Shadows.shadowOf(next).checkedPerformClick();

        assertTrue(activity.isFinishing());
        // When opened from Settings, finishing starts no new activity; the user returns to the
        // existing MainActivity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        // After resuming, the settings fragment is still in place, and the value at child 1 of its
        // Name row, beside the label, shows the newly typed name.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFragment) instanceof SettingsFragment);
        ViewGroup nameRow = (ViewGroup) label(home.findViewById(R.id.flFragment), "Name").getParent();
        assertEquals("Bea", ((TextView) nameRow.getChildAt(1)).getText().toString());
    }

    /**
     * Through the bedtime step's time picker: the text on the 12-hour clock, the stored 12-hour
     * hour with its AM flag, and the picker opening again at the chosen time.
     */
    @Test
    public void setTimeShowsAndStoresTheTwelveHourClock() {
        OnboardingActivity activity = startFromLauncher();
        ((TextView) activity.findViewById(R.id.et_username)).setText("Ann");
        Shadows.shadowOf((View) activity.findViewById(R.id.rl_btnNext)).checkedPerformClick();
        OnboardingData data = activity.getUserData();

        // Midnight: hour 0 stays 0 and shows as 00 rather than 12, with vibrate true for AM.
        pickTime(activity, 0, 15);
        assertEquals("00:15 AM", shownTime(activity));
        assertEquals(0, data.hour);
        assertEquals(15, data.minute);
        assertTrue(data.vibrate);
        // Noon: hour 12 is kept as 12 and marked PM.
        pickTime(activity, 12, 30);
        assertEquals("12:30 PM", shownTime(activity));
        assertEquals(12, data.hour);
        assertFalse(data.vibrate);
        // 19:05 becomes hour 7 marked PM; the stored minute is the plain int 5, while the display
        // pads both fields to two digits.
        pickTime(activity, 19, 5);
        assertEquals("07:05 PM", shownTime(activity));
        assertEquals(7, data.hour);
        assertEquals(5, data.minute);
        assertFalse(data.vibrate);

        // Reopening the picker starts at the last choice in 24-hour form, 19:05, not at the stored
        // 12-hour value of 7.
        timeView(activity).performClick();
        ShadowTimePickerDialog picker = Shadows.shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(19, picker.getHourOfDay());
        assertEquals(5, picker.getMinute());
    }

    @Test
    public void refreshSelectedMarksOnlyANameOutsideThePresets() {
        // The listener does nothing; these checks only read the selected flag that the item
        // computes from its name.
        OnboardingListener listener = new OnboardingListener() {
            @Override
            public void onTaskToggled(String taskName, boolean selected) {
            }
        };
        // selected is true for a name outside the presets: Read is not one of them, while Make bed
        // is.
        assertTrue(new OnboardingTaskItem("Read", false, listener).selected);
        OnboardingTaskItem task = new OnboardingTaskItem("Make bed", false, listener);
        assertFalse(task.selected);

        task.setTaskName("Walk the dog");
        assertTrue(task.selected);
        // Presets match without regard to case, but not with extra spaces: brush TEETH counts as a
        // preset, while Exercise with a trailing space does not, and an empty name counts as
        // outside.
        task.setTaskName("brush TEETH");
        assertFalse(task.selected);
        task.setTaskName("");
        assertTrue(task.selected);
        task.setTaskName("Meditate");
        assertFalse(task.selected);
        task.setTaskName("Exercise ");
        assertTrue(task.selected);
    }

    /**
     * needsOnboarding stays true unless the stored JSON parses and has a non-empty name plus both
     * alarmName and statusText; a missing field or a truncated string both mean onboarding is
     * needed.
     */
    @Test
    public void needsOnboardingUntilNameAndBothTasksAreStored() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(AlarmUtils.needsOnboarding(context));
        Prefs.putString(context, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Read\",\"statusText\":\"Disabled!\"}");
        assertFalse(AlarmUtils.needsOnboarding(context));
        Prefs.putString(context, "KEY_USER_DATA", "{\"name\":\"\",\"alarmName\":\"Read\",\"statusText\":\"Disabled!\"}");
        assertTrue(AlarmUtils.needsOnboarding(context));
        Prefs.putString(context, "KEY_USER_DATA", "{\"name\":\"Ann\",\"statusText\":\"Disabled!\"}");
        assertTrue(AlarmUtils.needsOnboarding(context));
        Prefs.putString(context, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Read\"}");
        assertTrue(AlarmUtils.needsOnboarding(context));
        // Malformed JSON is treated as no data rather than making the call throw.
        Prefs.putString(context, "KEY_USER_DATA", "{\"name\":");
        assertTrue(AlarmUtils.needsOnboarding(context));
    }

    /**
     * Building MainActivity with no stored user data must start OnboardingActivity; that intent is
     * replayed so onboarding sees the same extras it would get from the real launcher.
     */
    private static OnboardingActivity startFromLauncher() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toOnboarding = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), toOnboarding.getComponent().getClassName());
        return Robolectric.buildActivity(OnboardingActivity.class, toOnboarding).setup().get();
    }

    /**
     * The bedtime and wake-up steps both use the et_birthdate view, so the first step fragment
     * that is not hidden and holds one is taken; null is returned if none is on screen.
     */
    private static TextView timeView(OnboardingActivity activity) {
        for (Fragment step : activity.getSupportFragmentManager().getFragments()) {
            if (!step.isHidden() && step.getView() != null && step.getView().findViewById(R.id.et_birthdate) != null) {
                return step.getView().findViewById(R.id.et_birthdate);
            }
        }
        return null;
    }

    private static String shownTime(OnboardingActivity activity) {
        return timeView(activity).getText().toString();
    }

    /**
     * Opens the picker by tapping the shown time, sets the time and confirms with the positive
     * button, then idles the main looper so the listener's result is displayed.
     */
    private static void pickTime(OnboardingActivity activity, int hourOfDay, int minute) {
        timeView(activity).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The task row that holds the given label.
     */
    private static View row(OnboardingActivity activity, String text) {
        // Searches only inside llUserTasks; the label's direct parent is the row whose background
        // marks the selection.
        return (View) label(activity.findViewById(R.id.llUserTasks), text).getParent();
    }

    /**
     * A depth-first search that returns the first TextView whose full text equals the label, or
     * null; labels are matched exactly, case and spaces included.
     */
    private static View label(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = label(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int background(View view) {
        // Expects the row background to be a ColorDrawable; any other drawable makes the cast
        // fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int color(int id) {
        // Resolves a colour resource to the same ARGB int that ColorDrawable.getColor returns, so
        // the two sides compare directly.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
