/*
 * Hooks a blur controller into FrameLayout's drawing. draw() lets the controller paint the blurred
 * root first, then draws the view and its children on top, then tells the controller the draw has
 * ended. Size changes go to the controller. Detaching destroys the controller and drops it.
 * setupWith must come before the other setters, which pass straight to the controller.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Written for this tree (the blurview library's file was missing): a FrameLayout that draws the
 * blurred content of a root view under its own children, through the controller
 * {@link BlockingBlurController}. Set up as blurView.setupWith(root)
 * .setWindowBackground(windowBackground).setBlurAlgorithm(algorithm).setBlurRadius(radius); until
 * then it draws like a plain FrameLayout.
 */
public class BlurView extends FrameLayout {

    /**
     * Null before setupWith and again after detaching, and then draw() falls back to plain
     * FrameLayout drawing.
     */
    private BlurController controller;
    /**
     * True while this view draws. The controller draws the root, which holds this view, so the
     * view leaves itself out of its own blur instead of drawing again.
     */
    private boolean drawing;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Blurs the content of root, which must hold this view.
     */
    public BlurView setupWith(ViewGroup root) {
        controller = new BlockingBlurController(this, root);
        return this;
    }

    public BlurView setWindowBackground(Drawable windowBackground) {
        controller.setWindowBackground(windowBackground);
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm algorithm) {
        controller.setBlurAlgorithm(algorithm);
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        controller.setBlurRadius(radius);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // Skipping here also skips super.draw(), so neither this view nor its children appear in
        // the blurred image.
        if (drawing) {
            return;
        }
        if (controller == null) {
            super.draw(canvas);
            return;
        }
        // Set only around controller.draw(), the one call that draws the root and so reaches this
        // view again.
        drawing = true;
        controller.draw(canvas);
        // Cleared before the view's own content draws, so the next frame's draw is not skipped.
        drawing = false;
        super.draw(canvas);
        // Lets the controller post the reset of its isDrawing flag after the whole draw has
        // finished.
        controller.onDrawEnd(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (controller != null) {
            // Makes the controller reallocate its bitmap for the new size.
            controller.updateBlurViewSize();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) {
            // Recycles the controller's bitmap. Dropping the controller afterwards means later
            // draws take the plain path until setupWith is called again.
            controller.destroy();
            controller = null;
        }
    }
}
