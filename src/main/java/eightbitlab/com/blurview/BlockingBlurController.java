/*
 * Renders a live blur behind a view. It copies the root view's drawing into a small bitmap placed
 * so the view's area lands at the origin, blurs it, and draws it enlarged onto the view's canvas.
 * The bitmap is sized from the view's measured size, and creation waits for the first layout if
 * that size is still zero. A pre-draw listener invalidates the view before every frame. The
 * isDrawing flag is shared by the listener, draw() and the task posted from onDrawEnd(), so the
 * view's own redraw does not trigger another one. destroy() must be the last call, because it
 * recycles the bitmap.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Draws a downscaled, blurred copy of the root view's content into the blurred view.
 */
class BlockingBlurController implements BlurController {
    private static final String TAG = "BlockingBlurController";
    /**
     * The view that is drawn on and whose position picks the part of the root to blur.
     * Package-visible so the listeners and tasks here can reach it.
     */
    final View blurView;
    /**
     * Drawn in full into the bitmap each frame. It must contain blurView for the position offset
     * in setupInternalCanvasMatrix() to work.
     */
    private final ViewGroup rootView;
    /**
     * Sizes are divided by this factor before blurring, and the result is scaled back up by about
     * the same amount when drawn.
     */
    private final float scaleFactor = 8f; //increase for better performance
    /**
     * Handed to the algorithm on every draw, so a change takes effect on the next frame without
     * reallocating anything.
     */
    private float blurRadius = 16f;
    /**
     * Stays null until init() sees a nonzero size. blurAndSave() may replace it with the bitmap
     * the algorithm returns.
     */
    private Bitmap internalBitmap;
    private Canvas internalCanvas;
    /**
     * Starts as the no-op algorithm so drawing works before one is set. Its bitmap config is read
     * only when the bitmap is allocated.
     */
    private BlurAlgorithm blurAlgorithm;
    /**
     * When false, draw() still sets isDrawing but paints nothing from the root.
     */
    private boolean blurEnabled = true;
    boolean isDrawing;
    /**
     * Drawn under the root each frame. When null, only the root's own drawing fills the bitmap.
     */
    private Drawable windowBackground;
    /**
     * Both rounding factors are at most 1 once allocateBitmap() has run. They are used both to
     * shrink the root and to enlarge the bitmap, so the two stay in step.
     */
    private float roundingWidthScaleFactor;
    private float roundingHeightScaleFactor;
    /**
     * Reused on every draw so that no Rect is allocated per frame. After
     * setupInternalCanvasMatrix() it holds the view's bounds in the root's coordinates.
     */
    private final Rect relativeViewBounds = new Rect();
    /**
     * Invalidates the blurred view before each frame so that it picks up changes in the root's
     * content.
     */
    private final ViewTreeObserver.OnPreDrawListener drawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // isDrawing is true from the start of a blur draw until the posted reset runs.
            // Pre-draw passes caused by this view's own drawing therefore do not invalidate it
            // again and start a loop.
            if (!isDrawing) {
                updateBlur();
            }
            // Returning true lets the frame go ahead either way.
            return true;
        }
    };
    /**
     * A single Runnable instance, so each onDrawEnd() posts the same object. Running it ends the
     * window in which pre-draw passes are ignored.
     */
    private final Runnable onDrawEndTask = new Runnable() {
        @Override
        public void run() {
            // Set to false only here. Until this runs after a frame, the pre-draw listener does
            // not call updateBlur().
            isDrawing = false;
        }
    };
    /**
     * Cleared by the first failed offset and never set back.
     */
    private boolean shouldTryToOffsetCoords = true;

    /**
     * Called from BlurView.setupWith with the view and the root to blur.
     */
    BlockingBlurController(View view, ViewGroup root) {
        // The scale factors stay at 1 until a bitmap is allocated.
        roundingWidthScaleFactor = roundingHeightScaleFactor = 1.0f;
        this.rootView = root;
        this.blurView = view;
        // The controller owns this algorithm until setBlurAlgorithm replaces it.
        blurAlgorithm = new NoOpBlurAlgorithm();
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        // An unmeasured view has size 0, so allocation waits for the first layout.
        if (isZeroSized(measuredWidth, measuredHeight)) {
            deferBitmapCreation();
        } else {
            init(measuredWidth, measuredHeight);
        }
    }

    /**
     * Rounding up keeps any size from 1 to 8 px at 1, so only a zero dimension scales to 0.
     */
    private int downScaleSize(float value) {
        // For example, 1080 / 8 = 135 exactly, while 1081 / 8 = 135.125 rounds up to 136.
        return (int) Math.ceil(value / scaleFactor);
    }

    //Rounds up to the next multiple of 16
    private int roundSize(int value) {
        int rem = value % 16;
        // A size that is already a multiple of 16 is kept. For example, 1920 / 8 = 240 stays 240,
        // so the height factor is exactly 1.
        if (rem == 0) {
            return value;
        }
        // For example, 135 becomes 135 - 7 + 16 = 144.
        return value - rem + 16;
    }

    void init(int measuredWidth, int measuredHeight) {
        // A zero-sized view stops drawing and unhooks the pre-draw listener. The old bitmap and
        // canvas are kept.
        if (isZeroSized(measuredWidth, measuredHeight)) {
            // With willNotDraw set the view skips its own drawing, so no draw reaches the missing
            // or stale bitmap.
            blurView.setWillNotDraw(true);
            setBlurAutoUpdate(false);
            return;
        }
        // Both dimensions are at least one scaled pixel here, so the bitmap has a nonzero size.
        blurView.setWillNotDraw(false);
        allocateBitmap(measuredWidth, measuredHeight);
        // The canvas is rebuilt because allocateBitmap() has just replaced the bitmap.
        internalCanvas = new Canvas(internalBitmap);
        // The pre-draw listener is hooked only once a usable bitmap and canvas exist.
        setBlurAutoUpdate(true);
    }

    private boolean isZeroSized(int measuredWidth, int measuredHeight) {
        // True when either dimension is 0. Any size from 1 to 8 px still counts as nonzero.
        return downScaleSize(measuredHeight) == 0 || downScaleSize(measuredWidth) == 0;
    }

    /**
     * Called from the pre-draw listener.
     */
    void updateBlur() {
        // Set before invalidate() so that the pre-draw pass caused by this invalidation does not
        // call back in here.
        isDrawing = true;
        blurView.invalidate();
    }

    //Waits for the first layout to read the view's size
    private void deferBitmapCreation() {
        blurView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // removeOnGlobalLayoutListener exists from API 16 on. Older versions use
                        // the deprecated name. Either way the listener removes itself, so it runs
                        // once.
                        if (Build.VERSION.SDK_INT >= 16) {
                            blurView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            legacyRemoveOnGlobalLayoutListener();
                        }
                        int measuredWidth = blurView.getMeasuredWidth();
                        int measuredHeight = blurView.getMeasuredHeight();
                        // Goes through the same zero-size check as the constructor. A view still
                        // laid out at size 0 stops drawing until updateBlurViewSize() is called
                        // with a real size.
                        init(measuredWidth, measuredHeight);
                    }

                    @SuppressWarnings("deprecation")
                    private void legacyRemoveOnGlobalLayoutListener() {
                        blurView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Allocates the bitmap according to the blurred view's size
     */
    private void allocateBitmap(int measuredWidth, int measuredHeight) {
        int nonRoundedScaledWidth = downScaleSize(measuredWidth);
        int nonRoundedScaledHeight = downScaleSize(measuredHeight);

        // The unrounded sizes are kept for the ratios below. Only the bitmap itself uses the
        // rounded ones.
        int scaledWidth = roundSize(nonRoundedScaledWidth);
        int scaledHeight = roundSize(nonRoundedScaledHeight);

        // These ratios undo the rounding to 16. For a width of 1080: ceil(1080 / 8) = 135, rounded
        // up to 144, so roundingWidthScaleFactor = 135 / 144 = 0.9375.
        roundingHeightScaleFactor = (float) nonRoundedScaledHeight / (float) scaledHeight;
        roundingWidthScaleFactor = (float) nonRoundedScaledWidth / (float) scaledWidth;
        // The pixel format comes from the current blur algorithm. Setting the algorithm after this
        // does not reallocate.
        internalBitmap = Bitmap.createBitmap(scaledWidth,
                scaledHeight,
                blurAlgorithm.getSupportedBitmapConfig());
    }

    /**
     * Translates and scales the blur canvas so that the root view is drawn
     * downscaled at the blurred view's position
     */
    private void setupInternalCanvasMatrix() {
        // getDrawingRect() gives the bounds in the view's own coordinates, including its scroll
        // offset.
        blurView.getDrawingRect(relativeViewBounds);
        // After the first failure shouldTryToOffsetCoords stays false for good, and the rect
        // remains in the view's own coordinates.
        if (shouldTryToOffsetCoords) {
            try {
                //Offsetting is disabled once the view can't be mapped into the root's coordinates
                rootView.offsetDescendantRectToMyCoords(blurView, relativeViewBounds);
            } catch (IllegalArgumentException e) {
                // Without the offset, the root is drawn as if the view sat at the root's top-left
                // corner.
                shouldTryToOffsetCoords = false;
            }
        }

        // The effective downscale. With the example above, 8 * 0.9375 = 7.5, and 144 * 7.5 = 1080.
        float scaledWidth = scaleFactor * roundingWidthScaleFactor;
        float scaledHeight = scaleFactor * roundingHeightScaleFactor;

        // The view's offset within the root, converted into bitmap pixels. For example, a view 300
        // px below the root's top with a height factor of 1 gives -300 / 8 = -37.5. After the
        // scale by 1/8, the root's row 300 lands at 300 / 8 - 37.5 = 0, the bitmap's top edge.
        float left = (-relativeViewBounds.left) / scaledWidth;
        float top = (-relativeViewBounds.top) / scaledHeight;
        float translateX = blurView.getTranslationX() / scaledWidth;
        float translateY = blurView.getTranslationY() / scaledHeight;
        // The translate comes before the scale, so its offsets are in bitmap pixels, which is why
        // they are divided by the scale. The view's own translation is subtracted as well.
        internalCanvas.translate(left - translateX, top - translateY);
        internalCanvas.scale(1 / scaledWidth, 1 / scaledHeight);
    }

    /**
     * Draws background and View hierarchy into the blur canvas
     */
    private void drawUnderlyingViews() {
        // The background goes first so that transparent parts of the root show it.
        if (windowBackground != null) {
            // Drawn with the translate and scale already set, so its bounds are in root
            // coordinates.
            windowBackground.draw(internalCanvas);
        }
        // The root contains blurView, so this call reaches BlurView.draw() again. That nested call
        // returns early because BlurView's own drawing flag is set.
        rootView.draw(internalCanvas);
    }

    /**
     * Draws the root view into the bitmap, blurs it and draws it scaled up onto the canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // isDrawing is set before drawing so that invalidations raised during this draw are
        // ignored by the pre-draw listener.
        isDrawing = true;
        if (blurEnabled) {
            // save/restore keeps the transform from setupInternalCanvasMatrix() from building up
            // on the reused canvas across frames.
            internalCanvas.save();
            setupInternalCanvasMatrix();
            drawUnderlyingViews();
            internalCanvas.restore();

            // Runs after restore(), because the blur works on the bitmap's pixels and does not use
            // the canvas transform.
            blurAndSave();
            // Draws the result on the view's canvas, below the view's own content that BlurView
            // draws next.
            drawBlurredBitmap(canvas);
        }
    }

    private void drawBlurredBitmap(Canvas canvas) {
        canvas.save();
        //Scale bitmap according to blurredView's size
        canvas.scale(scaleFactor * roundingWidthScaleFactor,
                scaleFactor * roundingHeightScaleFactor);

        canvas.drawBitmap(internalBitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * The canvas is not used. Posting defers the reset until after the current frame's drawing has
     * returned.
     */
    @Override
    public void onDrawEnd(Canvas canvas) {
        // isDrawing is cleared only after the current frame has finished, by posting the reset.
        blurView.post(onDrawEndTask);
    }

    /**
     * Blurs bitmap with current blur algorithm
     */
    private void blurAndSave() {
        // The algorithm may hand back a different bitmap, so the field is replaced.
        internalBitmap = blurAlgorithm.blur(internalBitmap, blurRadius);
    }

    @Override
    public void updateBlurViewSize() {
        // Reallocates the bitmap and canvas at the new size. A new size of 0 instead stops drawing
        // and unhooks the listener.
        init(blurView.getMeasuredWidth(), blurView.getMeasuredHeight());
    }

    @Override
    public void destroy() {
        // Nothing may draw after this, because the bitmap is recycled.
        setBlurAutoUpdate(false);
        // Destroys whichever algorithm is current at this point. For RenderScriptBlur that
        // releases its script and context.
        blurAlgorithm.destroy();
        // The bitmap is null when the view never had a nonzero size, so there is nothing to
        // recycle.
        if (internalBitmap != null) {
            internalBitmap.recycle();
        }
    }

    @Override
    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }

    @Override
    public void setBlurAlgorithm(BlurAlgorithm algorithm) {
        // Only the reference is replaced. The current bitmap keeps the config it was allocated
        // with.
        this.blurAlgorithm = algorithm;
    }

    @Override
    public void setWindowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
    }

    @Override
    public void setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        // Disabling also unhooks the pre-draw listener, so a disabled blur stops invalidating the
        // view every frame.
        setBlurAutoUpdate(enabled);
        // Invalidates once so the change shows on the next frame even when the listener is now
        // off.
        blurView.invalidate();
    }

    @Override
    public void setBlurAutoUpdate(boolean enabled) {
        // Removing first means repeated enabling never registers the listener twice.
        blurView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
        // Added only when enabled. Together with the remove above, the listener is registered at
        // most once.
        if (enabled) {
            blurView.getViewTreeObserver().addOnPreDrawListener(drawListener);
        }
    }
}
