package eightbitlab.com.blurview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Written for this tree (the blurview library's file was missing): what {@link BlurView} asks of
 * its blur controller; {@link a} does it.
 */
interface c {

    /**
     * Draws the blurred content of the root under the view, before the view's own content.
     */
    void a(Canvas canvas);

    /**
     * Called after the view has drawn.
     */
    void b(Canvas canvas);

    /**
     * The view's size changed.
     */
    void b();

    /**
     * Frees the bitmap and the algorithm; nothing is drawn after this.
     */
    void c();

    void a(float radius);

    void a(b algorithm);

    void a(Drawable windowBackground);

    /**
     * Turns the blur on or off.
     */
    void a(boolean enabled);

    /**
     * Turns redrawing the blur before each frame on or off.
     */
    void b(boolean enabled);
}
