package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Written for this tree (the blurview library's file was missing): the blur algorithm that the
 * controller {@link a} runs on its downscaled bitmap; {@link e} blurs with RenderScript and
 * {@link d} leaves the bitmap as it is.
 */
public interface b {

    /**
     * Blurs the bitmap with the radius and returns the bitmap that holds the result.
     */
    Bitmap a(Bitmap bitmap, float radius);

    /**
     * Frees what the algorithm holds; it blurs no more after this.
     */
    void a();

    /**
     * The pixel format of the bitmaps the algorithm works on.
     */
    Bitmap.Config b();
}
