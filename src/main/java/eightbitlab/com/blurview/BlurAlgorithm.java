package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Written for this tree (the blurview library's file was missing): the blur algorithm that the
 * controller {@link BlockingBlurController} runs on its downscaled bitmap; {@link RenderScriptBlur}
 * blurs with RenderScript and {@link NoOpBlurAlgorithm} leaves the bitmap as it is.
 */
public interface BlurAlgorithm {

    /**
     * Blurs the bitmap with the radius and returns the bitmap that holds the result.
     */
    Bitmap blur(Bitmap bitmap, float radius);

    /**
     * Frees what the algorithm holds; it blurs no more after this.
     */
    void destroy();

    /**
     * The pixel format of the bitmaps the algorithm works on.
     */
    Bitmap.Config getSupportedBitmapConfig();
}
