/*
 * Animates a view's layout width from its measured width to a target width, starting at once and
 * returning the running ValueAnimator. Each frame writes the animated value into the view's
 * LayoutParams and reapplies them, which requests a new layout. The optional OnEndListener runs
 * when the animation ends.
 */
package in.zalviza.alarmclock.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class WidthAnimator {

    public static ValueAnimator animateWidth(final View view, int width, int duration) {
        return animateWidth(view, width, duration, null);
    }

    public static ValueAnimator animateWidth(final View view, int width, int duration, final OnEndListener listener) {

        // Starts from the measured width, which is 0 if the view has not been measured yet; the
        // view must already have LayoutParams.
        ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredWidth(), width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = value;
                view.setLayoutParams(lp);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after cancel, so the listener runs when the
            // animation is cancelled too.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null){
                    listener.onEnd();
                }
            }
        });

        animator.setDuration(duration);

        animator.start();

        return animator;
    }

    public interface OnEndListener{
        public void onEnd();
    }
}
