/*
 * Each helper is static and stands alone. bindTimerService must run before the code under test
 * binds, drawOnEachFrame before the first frame, and scheduledAlarm after scheduling.
 * zoneWhereItIsNow returns a zone that the caller installs with TimeZone.setDefault and restores
 * afterwards.
 */
package in.zalviza.alarmclock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

import in.zalviza.alarmclock.napalarm.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Does the part of the device that Robolectric leaves to the caller: a bound TimerService is
 * created for real and its binder handed to whoever binds it; a view drawn as a display draws it;
 * looks at what the app asked AlarmManager for; and sets the wall clock's time through the time zone.
 */
public final class Host {

    private Host() {
    }

    public static TimerService bindTimerService() {
        Application app = RuntimeEnvironment.getApplication();
        // A created instance whose onBind result is registered, so any bindService to this
        // component connects to this very service, which the caller gets back to inspect.
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        Intent intent = new Intent(app, TimerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(intent));
        return service;
    }

    /**
     * The view is drawn on each frame that finds it changed, as a display draws it.
     */
    public static void drawOnEachFrame(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Only dirty frames are drawn, and the view needs a nonzero size by then, since
                // createBitmap rejects a width or height of 0; returning true lets the frame go
                // on.
                if (view.isDirty()) {
                    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
                }
                return true;
            }
        });
    }

    /**
     * The alarm scheduled under this request code, or null.
     */
    public static ShadowAlarmManager.ScheduledAlarm scheduledAlarm(int requestCode) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Returns the first match in the shadow's list, compared by the PendingIntent's request
        // code.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(manager).getScheduledAlarms()) {
            if (Shadows.shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The device's part: a time zone in which the wall clock now shows the given time (the app
     * reads the real clock).
     */
    public static TimeZone zoneWhereItIsNow(int hourOfDay, int minute, int second) {
        long day = 24 * 60 * 60 * 1000L;
        long wanted = ((hourOfDay * 60 + minute) * 60 + second) * 1000L;
        // For 10:00:05, wanted is 36,005,000 ms. If the clock's time of day is 08:00:00.300 UTC,
        // the difference mod a day is 7,204,700, floored to whole seconds 7,204,000, so the wall
        // clock shows 10:00:04.300.
        long offset = Math.floorMod(wanted - System.currentTimeMillis(), day) / 1000 * 1000;
        // An offset past twelve hours becomes the matching negative one, keeping it within half a
        // day either way, which fits the int the constructor takes.
        return new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Device");
    }
}
