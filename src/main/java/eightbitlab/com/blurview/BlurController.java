/*
 * Everything BlurView calls on its blur controller. Per frame it calls draw() then onDrawEnd(),
 * updateBlurViewSize() on size changes, destroy() on detach, and the setters during setup.
 */
package eightbitlab.com.blurview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Written for this tree (the blurview library's file was missing): what {@link BlurView} asks of
 * its blur controller; {@link BlockingBlurController} does it.
 */
interface BlurController {

    /**
     * Draws the blurred content of the root under the view, before the view's own content.
     */
    void draw(Canvas canvas);

    /**
     * Called after the view has drawn.
     */
    void onDrawEnd(Canvas canvas);

    /**
     * The view's size changed.
     */
    void updateBlurViewSize();

    /**
     * Frees the bitmap and the algorithm; nothing is drawn after this.
     */
    void destroy();

    /**
     * In BlockingBlurController the radius is passed to the algorithm on every draw.
     */
    void setBlurRadius(float radius);

    /**
     * In BlockingBlurController the controller then owns this algorithm and destroys it in
     * destroy().
     */
    void setBlurAlgorithm(BlurAlgorithm algorithm);

    /**
     * Drawn under the root into the blur source. Null leaves it out.
     */
    void setWindowBackground(Drawable windowBackground);

    /**
     * Turns the blur on or off.
     */
    void setBlurEnabled(boolean enabled);

    /**
     * Turns redrawing the blur before each frame on or off.
     */
    void setBlurAutoUpdate(boolean enabled);
}
