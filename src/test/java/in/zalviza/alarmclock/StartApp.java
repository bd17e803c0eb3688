/*
 * The order of steps matters. The service and the stored user are in place before the activity is
 * built, and the blur view is hidden and the draw hook added between start and resume. Only after
 * a second of main-looper time is the window drawn to the bitmap and its texts printed.
 */
package in.zalviza.alarmclock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.zalviza.alarmclock.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app the way its host does (README's start command): the manifest's application,
 * the launcher intent, MainActivity created, resumed and made visible, the main looper run. The user is a
 * returning one, whose onboarding data is stored, so the launcher shows the bedtime screen. Then prints the
 * texts on screen and saves a PNG of the window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen, tall enough to show the clock's middle, where it draws the sleep duration.
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Bound first so the activity's bind reaches this created service.
        Host.bindTimerService();
        // Stored before create, because the launcher picks the returning user's screen from it.
        in.zalviza.alarmclock.utils.Prefs.putString(RuntimeEnvironment.getApplication(), "KEY_USER_DATA",
                "{\"name\":\"Ann\",\"alarmName\":\"Meditate\",\"statusText\":\"Read\",\"hour\":7,\"minute\":0}");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Stopped after start so the view changes below happen before postCreate, resume and the
        // first visible frame.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create().start();
        MainActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        // The blur view draws the whole window inside its own draw; drawn in software, as here,
        // that draw re-enters its parents, so the picture leaves the (childless) blur view out.
        activity.findViewById(R.id.blurView).setVisibility(View.INVISIBLE);
        // From the moment the screen is visible, the clock is drawn on each frame that finds it
        // changed, as a display draws it: the clock reports its times while it draws.
        Host.drawOnEachFrame(activity.findViewById(R.id.circletimerview));
        controller.postCreate(null).resume().visible();
        // A second of looper time lets the frames, posted work and animations due within it run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Sized from the decor view after layout; the target directory must already exist, or
        // FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        printTexts(window);
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print depth first in child order, with empty ones skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
