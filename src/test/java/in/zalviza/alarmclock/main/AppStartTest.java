/*
 * Checks where the launcher activity sends a user on start. With user data stored in preferences,
 * MainActivity stays open and shows BedtimeFragment in its fragment container, with the bedtime
 * seek bar visible. Without that data it starts OnboardingActivity and finishes itself. The stored
 * data is the only difference between the two tests.
 */
package in.zalviza.alarmclock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import in.zalviza.alarmclock.Host;
import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.bedtime.BedtimeFragment;
import in.zalviza.alarmclock.onboarding.OnboardingActivity;
import in.zalviza.alarmclock.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheBedtimeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QuickAlarmApp);
        // Storing user data under KEY_USER_DATA marks a returning user. The second test omits it
        // and is sent to onboarding instead.
        Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_USER_DATA",
                "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\"}");
        Host.bindTimerService();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup, such as the fragment transaction, so the container
        // holds its fragment before it is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragment) instanceof BedtimeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sbBedtime).getVisibility());
    }

    @Test
    public void firstTimeUserIsSentToOnboarding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The redirect is read from the shadow's queue of started activities, so no onboarding
        // screen is actually built.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // The main activity must close itself, so back from onboarding does not return to it.
        assertTrue(activity.isFinishing());
    }
}
