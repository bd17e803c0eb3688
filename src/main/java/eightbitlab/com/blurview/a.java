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
class a implements c {
    private static final String c = "a";
    final View a;
    private final ViewGroup k;
    /**
     * Sizes are divided by this factor before blurring, and the result is scaled back up by about
     * the same amount when drawn.
     */
    private final float d = 8f; //increase for better performance
    private float e = 16f;
    private Bitmap j;
    private Canvas i;
    private b h;
    private boolean n = true;
    boolean b;
    private Drawable p;
    private float f;
    private float g;
    private final Rect l = new Rect();
    /**
     * Invalidates the blurred view before each frame so that it picks up changes in the root's
     * content.
     */
    private final ViewTreeObserver.OnPreDrawListener m = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // b is true from the start of a blur draw until the posted reset runs. Pre-draw passes
            // caused by this view's own drawing therefore do not invalidate it again and start a
            // loop.
            if (!a.this.b) {
                a.this.a();
            }
            // Returning true lets the frame go ahead either way.
            return true;
        }
    };
    private final Runnable o = new Runnable() {
        @Override
        public void run() {
            a.this.b = false;
        }
    };
    private boolean q = true;

    a(View view, ViewGroup root) {
        // The scale factors stay at 1 until a bitmap is allocated.
        f = g = 1.0f;
        this.k = root;
        this.a = view;
        h = new d();
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        // An unmeasured view has size 0, so allocation waits for the first layout.
        if (b(measuredWidth, measuredHeight)) {
            d();
        } else {
            a(measuredWidth, measuredHeight);
        }
    }

    /**
     * Rounding up keeps any size from 1 to 8 px at 1, so only a zero dimension scales to 0.
     */
    private int b(float value) {
        return (int) Math.ceil(value / d);
    }

    //Rounds up to the next multiple of 16
    private int a(int value) {
        int rem = value % 16;
        if (rem == 0) {
            return value;
        }
        // For example, 135 becomes 135 - 7 + 16 = 144.
        return value - rem + 16;
    }

    void a(int measuredWidth, int measuredHeight) {
        // A zero-sized view stops drawing and unhooks the pre-draw listener. The old bitmap and
        // canvas are kept.
        if (b(measuredWidth, measuredHeight)) {
            a.setWillNotDraw(true);
            b(false);
            return;
        }
        a.setWillNotDraw(false);
        c(measuredWidth, measuredHeight);
        // The canvas is rebuilt because c() has just replaced the bitmap.
        i = new Canvas(j);
        b(true);
    }

    private boolean b(int measuredWidth, int measuredHeight) {
        return b(measuredHeight) == 0 || b(measuredWidth) == 0;
    }

    void a() {
        b = true;
        a.invalidate();
    }

    //Waits for the first layout to read the view's size
    private void d() {
        a.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // removeOnGlobalLayoutListener exists from API 16 on. Older versions use
                        // the deprecated name. Either way the listener removes itself, so it runs
                        // once.
                        if (Build.VERSION.SDK_INT >= 16) {
                            a.this.a.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            a();
                        }
                        int measuredWidth = a.this.a.getMeasuredWidth();
                        int measuredHeight = a.this.a.getMeasuredHeight();
                        a.this.a(measuredWidth, measuredHeight);
                    }

                    @SuppressWarnings("deprecation")
                    private void a() {
                        a.this.a.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Allocates the bitmap according to the blurred view's size
     */
    private void c(int measuredWidth, int measuredHeight) {
        int nonRoundedScaledWidth = b(measuredWidth);
        int nonRoundedScaledHeight = b(measuredHeight);

        int scaledWidth = a(nonRoundedScaledWidth);
        int scaledHeight = a(nonRoundedScaledHeight);

        // These ratios undo the rounding to 16. For a width of 1080: ceil(1080 / 8) = 135, rounded
        // up to 144, so f = 135 / 144 = 0.9375.
        g = (float) nonRoundedScaledHeight / (float) scaledHeight;
        f = (float) nonRoundedScaledWidth / (float) scaledWidth;
        // The pixel format comes from the current blur algorithm. Setting the algorithm after this
        // does not reallocate.
        j = Bitmap.createBitmap(scaledWidth,
                scaledHeight,
                h.b());
    }

    /**
     * Translates and scales the blur canvas so that the root view is drawn
     * downscaled at the blurred view's position
     */
    private void e() {
        a.getDrawingRect(l);
        // After the first failure q stays false for good, and the rect remains in the view's own
        // coordinates.
        if (q) {
            try {
                //Offsetting is disabled once the view can't be mapped into the root's coordinates
                k.offsetDescendantRectToMyCoords(a, l);
            } catch (IllegalArgumentException e) {
                q = false;
            }
        }

        // The effective downscale. With the example above, 8 * 0.9375 = 7.5, and 144 * 7.5 = 1080.
        float scaledWidth = d * f;
        float scaledHeight = d * g;

        float left = (-l.left) / scaledWidth;
        float top = (-l.top) / scaledHeight;
        float translateX = a.getTranslationX() / scaledWidth;
        float translateY = a.getTranslationY() / scaledHeight;
        // The translate comes before the scale, so its offsets are in bitmap pixels, which is why
        // they are divided by the scale. The view's own translation is subtracted as well.
        i.translate(left - translateX, top - translateY);
        i.scale(1 / scaledWidth, 1 / scaledHeight);
    }

    /**
     * Draws background and View hierarchy into the blur canvas
     */
    private void f() {
        // The background goes first so that transparent parts of the root show it.
        if (p != null) {
            p.draw(i);
        }
        k.draw(i);
    }

    /**
     * Draws the root view into the bitmap, blurs it and draws it scaled up onto the canvas
     */
    @Override
    public void a(Canvas canvas) {
        // b is set before drawing so that invalidations raised during this draw are ignored by the
        // pre-draw listener.
        b = true;
        if (n) {
            // save/restore keeps the transform from e() from building up on the reused canvas
            // across frames.
            i.save();
            e();
            f();
            i.restore();

            g();
            c(canvas);
        }
    }

    private void c(Canvas canvas) {
        canvas.save();
        //Scale bitmap according to blurredView's size
        canvas.scale(d * f,
                d * g);

        canvas.drawBitmap(j, 0, 0, null);
        canvas.restore();
    }

    @Override
    public void b(Canvas canvas) {
        // b is cleared only after the current frame has finished, by posting the reset.
        a.post(o);
    }

    /**
     * Blurs bitmap with current blur algorithm
     */
    private void g() {
        // The algorithm may hand back a different bitmap, so the field is replaced.
        j = h.a(j, e);
    }

    @Override
    public void b() {
        a(a.getMeasuredWidth(), a.getMeasuredHeight());
    }

    @Override
    public void c() {
        // Nothing may draw after this, because the bitmap is recycled.
        b(false);
        h.a();
        if (j != null) {
            j.recycle();
        }
    }

    @Override
    public void a(float radius) {
        this.e = radius;
    }

    @Override
    public void a(b algorithm) {
        this.h = algorithm;
    }

    @Override
    public void a(Drawable windowBackground) {
        this.p = windowBackground;
    }

    @Override
    public void a(boolean enabled) {
        this.n = enabled;
        b(enabled);
        a.invalidate();
    }

    @Override
    public void b(boolean enabled) {
        // Removing first means repeated enabling never registers the listener twice.
        a.getViewTreeObserver().removeOnPreDrawListener(m);
        if (enabled) {
            a.getViewTreeObserver().addOnPreDrawListener(m);
        }
    }
}
