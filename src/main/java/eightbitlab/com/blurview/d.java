package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Written for this tree (the blurview library's file was missing): the algorithm that {@link a}
 * starts with until one is set; it does not blur and hands the bitmap back as it is.
 */
class d implements b {

    @Override
    public Bitmap a(Bitmap bitmap, float radius) {
        return bitmap;
    }

    @Override
    public void a() {
    }

    @Override
    public Bitmap.Config b() {
        return Bitmap.Config.ARGB_8888;
    }
}
