/*
 * Lets the controller draw the root's image without blurring it, at no cost, while no real
 * algorithm has been set.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Written for this tree (the blurview library's file was missing): the algorithm that
 * {@link BlockingBlurController} starts with until one is set; it does not blur and hands the
 * bitmap back as it is.
 */
class NoOpBlurAlgorithm implements BlurAlgorithm {

    @Override
    public Bitmap blur(Bitmap bitmap, float radius) {
        // The same instance comes back, so the controller keeps its bitmap and draws it enlarged
        // but sharp.
        return bitmap;
    }

    @Override
    public void destroy() {
    }

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        // The controller allocates its bitmap in this config when this algorithm is current at
        // allocation time.
        return Bitmap.Config.ARGB_8888;
    }
}
