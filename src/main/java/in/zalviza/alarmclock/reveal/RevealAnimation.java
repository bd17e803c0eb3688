/*
 * Turns the position of a tapped view into a centre point, which RevealSettings carries to the new
 * screen. There startRevealAnimation waits for the target view's first layout, then runs a
 * circular reveal and a background colour fade side by side. Both animations share one duration,
 * so the circle and the colour finish together.
 */
package in.zalviza.alarmclock.reveal;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Opens a new screen as a circle growing from the view that was tapped, while its background
 * changes from one colour to another.
 */
public class RevealAnimation {
    /**
     * Milliseconds, shared by the reveal and the colour fade.
     */
    private static final int DURATION = 500;

    /**
     * The centre of the view "from" in the coordinates of "container".
     */
    public static RevealSettings createRevealSettings(View from, View container) {
        int[] fromLocation = new int[2];
        int[] containerLocation = new int[2];
        from.getLocationInWindow(fromLocation);
        container.getLocationInWindow(containerLocation);
        // Both locations are in window coordinates, so their difference places the view inside the
        // container. Example: from at (300, 500), 100 by 40, container at (0, 200) gives (300 +
        // 50, 300 + 20) = (350, 320).
        int centerX = fromLocation[0] - containerLocation[0] + from.getWidth() / 2;
        int centerY = fromLocation[1] - containerLocation[1] + from.getHeight() / 2;
        return new RevealSettings(centerX, centerY);
    }

    /**
     * A reveal can only start on a view that is attached and laid out, so it starts at the view's
     * first layout. The circle grows from the centre of the settings until it covers the view.
     */
    public static void startRevealAnimation(Context context, final View view, final RevealSettings revealSettings,
                                            final int startColor, final int endColor) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed at once so that later layouts don't start the reveal again.
                v.removeOnLayoutChangeListener(this);
                int centerX = revealSettings.getCenterX();
                int centerY = revealSettings.getCenterY();
                // The distance to the farthest corner, so the full circle covers the whole view.
                // Example: a 1080 by 1920 view with centre (350, 320) gives hypot(730, 1600),
                // about 1759.
                float finalRadius = (float) Math.hypot(Math.max(centerX, v.getWidth() - centerX),
                        Math.max(centerY, v.getHeight() - centerY));

                // Starts from radius 0, so at first nothing of the view is shown.
                Animator reveal = ViewAnimationUtils.createCircularReveal(v, centerX, centerY, 0, finalRadius);
                reveal.setDuration(DURATION);
                reveal.setInterpolator(new AccelerateDecelerateInterpolator());
                reveal.start();

                // ArgbEvaluator blends each colour channel separately, and the animated values
                // come back boxed as Integer.
                ValueAnimator colorChange = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
                colorChange.setDuration(DURATION);
                colorChange.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Applied on every frame to the same view the reveal runs on.
                        view.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                colorChange.start();
            }
        });
    }
}
