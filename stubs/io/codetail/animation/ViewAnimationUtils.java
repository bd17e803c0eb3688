package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Stand-in for io.codetail.animation.ViewAnimationUtils (CircularReveal library, not served):
 * the circular reveal, handed on to the platform's android.view.ViewAnimationUtils.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * This hands straight to the platform method, so it needs API 21, unlike the library's own
     * backported reveal.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
