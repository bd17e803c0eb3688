package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for me.itangqi.waveloadingview.WaveLoadingView (WaveLoadingView library, not served):
 * a view filled from the bottom up to the level set with setProgressValue, in percent.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;

    {
        // Half-transparent white, so the view under it shows through the filled part.
        paint.setColor(Color.argb(128, 255, 255, 255));
    }

    public WaveLoadingView(Context context) {
        super(context);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the view to this level: 0 is empty, 100 full.
     */
    public void setProgressValue(int progress) {
        progressValue = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() - getHeight() * progressValue / 100f;
        // A flat rectangle, unlike the library, which draws a moving wave.
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
