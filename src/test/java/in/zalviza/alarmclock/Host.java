package in.zalviza.alarmclock;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import in.zalviza.alarmclock.napalarm.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Does the part of the device that Robolectric leaves to the caller: a bound TimerService is
 * created for real and its binder handed to whoever binds it.
 */
public final class Host {

    private Host() {
    }

    public static TimerService bindTimerService() {
        Application app = RuntimeEnvironment.getApplication();
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        Intent intent = new Intent(app, TimerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(intent));
        return service;
    }
}
