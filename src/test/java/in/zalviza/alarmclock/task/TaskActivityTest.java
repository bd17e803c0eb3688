/*
 * Opens TaskActivity with an alarm id, then moves time in 100 ms steps with frames paused,
 * checking what the screen shows and what TaskDbHandler records. Id 1557 shows the user data's
 * statusText and records a before-bed task; 1558 shows alarmName and records a wake-up task;
 * status 3 is what a missed task is stored as. Any other id, or empty user data, makes the screen
 * finish at once with nothing recorded.
 */
package in.zalviza.alarmclock.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.database.TaskStatus;
import in.zalviza.alarmclock.utils.Prefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The task screen that "Sure!" opens (AlarmActivity sends the alarm id): a 3-minute task timer
 * whose answer, or the lack of one, is recorded through TaskDbHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    /**
     * The same application serves preferences and intents in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void returningUser() {
        // On a device a frame does not move the clock: the test moves it.
        ShadowChoreographer.setPaused(true);
        // The screen takes its task names from this stored user data.
        Prefs.putString(app, "KEY_USER_DATA", "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\"}");
    }

    @Test
    public void beforeBedTaskLeftUnansweredIsMissedAfterThreeMinutes() {
        TaskActivity screen = open(1557);
        assertEquals("Read", text(screen, R.id.tvTaskName));
        assertEquals("03m 00s", text(screen, R.id.tvTaskTimer));

        // After 170 s the timer is still running and nothing is stored; by 185 s the three minutes
        // are over.
        pass(170);
        assertFalse(screen.isFinishing());
        assertTrue(TaskDbHandler.getAllTasks(false).isEmpty());

        pass(15);
        // Running out shows Missed!, finishes the screen and records the before-bed task exactly
        // once.
        assertEquals("Missed!", text(screen, R.id.tvTaskTimer));
        assertTrue(screen.isFinishing());
        assertTask(false, "Read", 3);
    }

    @Test
    public void missedButtonRecordsTheMorningTaskAsMissed() {
        TaskActivity screen = open(1558);
        assertEquals("Meditate", text(screen, R.id.tvTaskName));

        screen.findViewById(R.id.tvTaskMissed).performClick();
        // Three seconds give the work that follows the click time to run.
        pass(3);

        assertTrue(screen.isFinishing());
        assertTask(true, "Meditate", 3);
        assertTrue(TaskDbHandler.getAllTasks(false).isEmpty());
    }

    @Test
    public void unknownAlarmOrNoUserDataClosesWithoutRecording() {
        // 42 is neither known id, so the screen finishes without showing a task.
        assertTrue(open(42).isFinishing());

        Prefs.putString(app, "KEY_USER_DATA", "");
        assertTrue(open(1558).isFinishing());

        // Waiting well past the three-minute mark shows that no timer was left to record anything
        // later.
        pass(200);
        assertTrue(TaskDbHandler.getAllTasks(true).isEmpty());
        assertTrue(TaskDbHandler.getAllTasks(false).isEmpty());
    }

    private TaskActivity open(int alarmId) {
        Intent intent = new Intent(app, TaskActivity.class);
        intent.putExtra("KEY_ALARM_ID", alarmId);
        intent.putExtra("KEY_IS_FOR_TASK", true);
        return Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
    }

    /** Time passes on the device, frame by frame. */
    private static void pass(int seconds) {
        // Ten 100 ms steps per second, e.g. pass(3) runs 30 steps; each step idles the main looper
        // so posted timer work runs in time order.
        for (int t = 0; t < seconds * 10; t++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void assertTask(boolean morning, String name, int status) {
        List<TaskStatus> tasks = TaskDbHandler.getAllTasks(morning);
        assertEquals(1, tasks.size());
        assertEquals(name, tasks.get(0).getTaskName());
        assertEquals(status, tasks.get(0).getTaskStatus());
    }

    private static String text(TaskActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
