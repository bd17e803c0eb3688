/*
 * Draws a SeekBar's progress as a ring that fills clockwise from the top, and turns touches on
 * that ring into progress values. onDraw paints a background arc and a main arc whose sweep is
 * progress / max of a full turn. onTouchEvent maps a touch to a clockwise angle from the top with
 * calculateAngle, converts it to a step and hands it to the stored listener, with isOnRing
 * filtering down and move events by distance from the centre. This class does not change the
 * progress itself; it only reports values to the listener.
 */
package in.zalviza.alarmclock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class ClockView extends SeekBar {
    /**
     * Held here instead of being passed to SeekBar, so the base class never calls it; only
     * onTouchEvent does.
     */
    private SeekBar.OnSeekBarChangeListener changeListener;

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockView(Context context) {
        this(context, null);
        arcPaint.setAntiAlias(true);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {

        int backgroundColor = ColorTheme.getTheme(0).backgroundColor;
        int colorOnPrimary = ColorTheme.getTheme(0).colorOnPrimary;

        int clockSize = getWidth();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float canvasMiddlePoint = clockSize / 2f;
        // An 18% padding leaves a radius of 0.41 × width, e.g. 205 px on a 500 px view; isOnRing
        // uses the same 0.82 × half width.
        float padding = clockSize * 0.18f;
        float radius = (clockSize - padding) / 2f;

        RectF arcRect = new RectF(canvasMiddlePoint - radius, canvasMiddlePoint - radius, canvasMiddlePoint + radius, canvasMiddlePoint + radius);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics));

        //draw the background arc
        arcPaint.setColor(backgroundColor);
        // Integer maths: progress 30 of max 60 gives 30 * 360 / 60 = 180 degrees, with any
        // fraction dropped before the value becomes a float.
        float degrees = this.getProgress() * 360 / this.getMax();
        // Zero progress is drawn as a full ring in the main color, and the background sweep
        // becomes 0.
        degrees = (degrees == 0) ? 360 : degrees;

        // The background covers the rest of the turn, from where the main arc ends back round to
        // the top.
        canvas.drawArc(arcRect, degrees - 90, 360 - degrees, false, arcPaint);

        //draw the main arc

        arcPaint.setColor(colorOnPrimary);
        canvas.drawArc(arcRect, -90, degrees, false, arcPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF touchPoint = new PointF(event.getX(), event.getY());

        double stepsPerRadian = (this.getMax() / Math.PI / 2);
        // E.g. with max 60, a touch at the bottom gives π × 60 / 2π = 30; a touch just left of the
        // top rounds to 60, which % max turns back into 0.
        int step = (int) Math.round(calculateAngle(touchPoint) * stepsPerRadian);
        int mappedIndex = step % this.getMax();

        boolean handled = false;
        // Down and move are reported only on the ring band, up always; all three stop the parent
        // from intercepting the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (isOnRing(touchPoint)) {
                handled = true;
                if (changeListener != null) changeListener.onProgressChanged(this, mappedIndex, true);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handled = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (changeListener != null) changeListener.onProgressChanged(this, mappedIndex, true);
        }
        return handled;
    }

    public double calculateAngle(PointF point) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        //bind on top
        double dx = centerX - point.x;
        double dy = centerY - point.y;
        // dx and dy point from the touch to the centre; adding 1.5π and wrapping gives 0 at the
        // top, π/2 at the right, π at the bottom and 1.5π at the left, matching the arc drawn from
        // -90 degrees.
        double angle = Math.atan2(dy, dx) + Math.PI * 1.5;
        angle = angle % (2 * Math.PI);
        return angle;

    }

    public double distanceFromCenter(PointF point) {
        // the ring is drawn around (width / 2, width / 2)
        int center = (int) (getWidth() / 2f);
        return Math.sqrt((point.x - center) * (point.x - center) + (point.y - center) * (point.y - center));
    }

    public boolean isOnRing(PointF point) {
        double distance = distanceFromCenter(point);
        double radius = getWidth() / 2 * 0.82f;
        // Accepts 0.6 to 1.3 of the ring radius, e.g. 123 to 266.5 px on a 500 px wide view where
        // the radius is 205.
        return distance > radius * 0.6 && distance < radius * 1.3;
    }
}
