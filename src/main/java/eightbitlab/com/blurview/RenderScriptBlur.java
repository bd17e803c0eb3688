/*
 * Blurs a bitmap in place with RenderScript's built-in blur script. Each call copies the bitmap
 * into an input allocation and runs the script into an output allocation. The result is copied
 * back into the same bitmap. The output allocation is kept between calls and rebuilt only when the
 * bitmap's size changes, while the input allocation is made and destroyed every call. destroy()
 * must be the last call.
 */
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
public final class RenderScriptBlur implements BlurAlgorithm {
    private final RenderScript renderScript;
    private final ScriptIntrinsicBlur blurScript;
    //Do not create a new Allocation for each bitmap
    //This allocation object should only be recreated when bitmap size changes
    private Allocation outAllocation;
    /**
     * Set to -1, so no bitmap matches on the first call and the output allocation is created then.
     */
    private int lastBitmapWidth = -1;
    private int lastBitmapHeight = -1;

    public RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
        // Element.U8_4 has four 8-bit channels, which fits the four bytes per pixel of ARGB_8888.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * The output allocation can only be reused for a bitmap with the same width and height.
     */
    private boolean canReuseAllocation(Bitmap bitmap) {
        return bitmap.getHeight() == lastBitmapHeight &&
                bitmap.getWidth() == lastBitmapWidth;
    }

    @Override
    public final Bitmap blur(Bitmap bitmap, float radius) {
        // Made on every call and destroyed before returning, so only the output allocation lives
        // between calls.
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        // For example, two 144 x 240 bitmaps in a row reuse one output allocation. A 144 x 256
        // bitmap then destroys it and creates a new one.
        if (!canReuseAllocation(bitmap)) {
            if (outAllocation != null) {
                outAllocation.destroy();
            }
            // The output takes the input's type, so it matches in size and element.
            outAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            lastBitmapWidth = bitmap.getWidth();
            lastBitmapHeight = bitmap.getHeight();
        }
        // ScriptIntrinsicBlur accepts radii in (0, 25], so the default of 16 fits.
        blurScript.setRadius(radius);
        blurScript.setInput(inputAllocation);
        // Runs the blur over every cell of the output allocation, reading from the input set just
        // before.
        blurScript.forEach(outAllocation);
        // The blur is written back into the same bitmap, which is then returned.
        outAllocation.copyTo(bitmap);
        inputAllocation.destroy();
        return bitmap;
    }

    @Override
    public final void destroy() {
        // After this the instance can no longer blur.
        blurScript.destroy();
        // The script is destroyed before the context it was created in.
        renderScript.destroy();
        if (outAllocation != null) {
            outAllocation.destroy();
        }
    }

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
