package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs bitmaps using RenderScript
 */
public final class e implements b {
    private final RenderScript a;
    private final ScriptIntrinsicBlur b;
    //Do not create a new Allocation for each bitmap
    //This allocation object should only be recreated when bitmap size changes
    private Allocation c;
    private int d = -1;
    private int e = -1;

    public e(Context context) {
        a = RenderScript.create(context);
        b = ScriptIntrinsicBlur.create(a, Element.U8_4(a));
    }

    /**
     * The output allocation can only be reused for a bitmap with the same width and height.
     */
    private boolean a(Bitmap bitmap) {
        return bitmap.getHeight() == e &&
                bitmap.getWidth() == d;
    }

    @Override
    public final Bitmap a(Bitmap bitmap, float radius) {
        Allocation inputAllocation = Allocation.createFromBitmap(a, bitmap);
        if (!a(bitmap)) {
            if (c != null) {
                c.destroy();
            }
            // The output takes the input's type, so it matches in size and element.
            c = Allocation.createTyped(a, inputAllocation.getType());
            d = bitmap.getWidth();
            e = bitmap.getHeight();
        }
        // ScriptIntrinsicBlur accepts radii in (0, 25], so the default of 16 fits.
        b.setRadius(radius);
        b.setInput(inputAllocation);
        b.forEach(c);
        // The blur is written back into the same bitmap, which is then returned.
        c.copyTo(bitmap);
        inputAllocation.destroy();
        return bitmap;
    }

    @Override
    public final void a() {
        // After this the instance can no longer blur.
        b.destroy();
        a.destroy();
        if (c != null) {
            c.destroy();
        }
    }

    @Override
    public Bitmap.Config b() {
        return Bitmap.Config.ARGB_8888;
    }
}
