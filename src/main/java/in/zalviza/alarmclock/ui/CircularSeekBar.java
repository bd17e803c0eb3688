/*
 * Draws a circular or elliptical track from startAngle clockwise to endAngle, a progress arc over
 * the part up to the pointer, and a draggable pointer. It turns touches on the track into a
 * progress value between 0 and maxProgress. Attributes are read once at construction into fields
 * and paints; onMeasure fits the radii to the view and calls recalculate, which derives in a fixed
 * order the sweep, pointer angle, progress sweep, bounds, paths and pointer position that onDraw
 * paints around the view's center. onTouchEvent converts each touch to an angle measured clockwise
 * from startAngle, updates progress through setProgressBasedOnAngle and, when locking is on, pins
 * progress at 0 or maxProgress once the finger crosses past either end. Progress changes and the
 * start and end of a drag go to one optional CircularSeekBarListener, and progress, maximum,
 * colors and flags are kept across recreation in a Bundle.
 */
package in.zalviza.alarmclock.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import in.zalviza.alarmclock.R;

/**
 * CircularSeekBar allows touch interaction with its progress. It also provides customization options like different styling and receiving progress
 * changes via callback.
 */
public class CircularSeekBar extends View {

    /**
     * The progress of the CircularSeekBar.
     */
    protected int progress;

    /**
     * The max progress of the CircularSeekBar.
     */
    protected int maxProgress;

    /**
     * The width of the circle stroke in pixels.
     */
    protected float strokeWidth;

    /**
     * The angle (in degrees) of the arc to be drawn
     */
    protected float arcSweep;

    /**
     * Clockwise degrees from startAngle to the pointer, in [0, 360); it sets how much of the track
     * the progress arc covers.
     */
    protected float progressSweep;

    /**
     * The maximum horizontal radius, used when the bounds are limited.
     */
    protected float maxRadiusX;

    /**
     * Vertical counterpart of maxRadiusX; both are read only when limitBounds is set.
     */
    protected float maxRadiusY;

    /**
     * Horizontal and vertical radii of the track in pixels, set in onMeasure after insetting for
     * the stroke, pointer and ring; they are equal when keepSquare is set.
     */
    protected float radiusX;

    protected float radiusY;

    /**
     * Radius of the filled pointer dot; the halo circle adds pointerHaloWidth around it, and the
     * drag ring adds pointerRingWidth beyond that.
     */
    protected float pointerRadius;

    protected float pointerHaloWidth;

    protected float pointerRingWidth;

    /**
     * The starting position (in degrees) of this CircularSeekBar
     * on the unit circle. 0 represents "3 O'clock," 90 represents "6 O'clock", etc.
     * This is set in the XML layout file.
     * Defaults to 270 degrees.
     */
    protected float startAngle;

    /**
     * Clockwise end of the track in degrees, in [0, 360); after readAttributes it never equals
     * startAngle.
     */
    protected float endAngle;

    /**
     * Track bounds centered on (0, 0), because onDraw moves the canvas origin to the view's center
     * before drawing.
     */
    protected RectF arcBounds = new RectF();

    protected Path arcPath;

    /**
     * Arc from startAngle over progressSweep; its end point is where the pointer is drawn.
     */
    protected Path progressPath;

    /**
     * A callback which routes changes in CircularSeekBar progress to
     * interested outer classes.
     */
    protected CircularSeekBarListener listener;

    /**
     * Pixels per dp, used to turn the dp defaults and minTouchTarget into pixels.
     */
    protected final float density = getResources().getDisplayMetrics().density;

    /**
     * Minimum touch band width in dp; onTouchEvent widens the accepted ring to at least this.
     */
    protected final float minTouchTarget = 48.0f;

    /* Paints */
    protected Paint circlePaint;
    protected Paint circleFillPaint;
    protected Paint progressPaint;
    protected Paint progressBlurPaint;
    protected Paint pointerPaint;
    protected Paint haloPaint;
    protected Paint pointerRingPaint;


    /* Styling */
    /**
     * The color of the CircularSeekBar outline.
     */
    protected int circleColor;

    /**
     * The color of the CircularSeekBar progress outline.
     */
    protected static final int DEFAULT_CIRCLE_PROGRESS_COLOR = Color.argb(235, 74, 138, 255);
    protected int circleProgressColor;

    /**
     * The color of the pointer (the little circle that is moved by the user).
     */
    protected static final int DEFAULT_POINTER_COLOR = Color.argb(235, 74, 138, 255);
    protected static final int DEFAULT_POINTER_HALO_COLOR = Color.argb(135, 74, 138, 255);
    protected static final int DEFAULT_POINTER_HALO_COLOR_ON_TOUCH = Color.argb(135, 74, 138, 255);
    protected int pointerColor = DEFAULT_POINTER_COLOR;
    protected int pointerHaloColor = DEFAULT_POINTER_HALO_COLOR;
    protected int pointerHaloColorOnTouch = DEFAULT_POINTER_HALO_COLOR_ON_TOUCH;
    protected int circleFillColor;

    /**
     * Halo alpha when idle, taken from the alpha channel of pointerHaloColor.
     */
    protected int pointerAlpha;

    /**
     * Halo alpha while dragging, from 0 to 255, default 100.
     */
    protected int pointerAlphaOnTouch;

    /**
     * When true, crossing past either end during a drag pins progress at 0 or maxProgress instead
     * of letting it jump to the other end.
     */
    protected boolean lockEnabled = true;

    /**
     * Set during a drag when the finger has crossed backwards over startAngle; cleared again on
     * touch-down.
     */
    protected boolean reachedStart = true;

    /**
     * Set during a drag when the finger has gone forwards past the end; cleared again on
     * touch-down.
     */
    protected boolean reachedEnd = false;

    /**
     * When true, onMeasure caps the radii by maxRadiusX and maxRadiusY.
     */
    protected boolean limitBounds;

    /**
     * When true, the view measures as a square and both radii take the smaller value.
     */
    protected boolean keepSquare;

    /**
     * When true, a drag keeps following the finger even outside the outer edge of the touch band.
     */
    protected boolean ignoreOutsideTouch;

    /**
     * Clockwise degrees from startAngle to the latest touch, in [0, 360); touchAngleToStart is its
     * complement to 360, and the FromEnd and ToEnd pair do the same for endAngle.
     */
    protected float touchAngleFromStart;

    protected float touchAngleToStart;

    protected float touchAngleFromEnd;

    protected float touchAngleToEnd;

    /**
     * touchAngleFromStart of the previous handled move; comparing it with the new one gives the
     * drag direction and detects a jump across startAngle.
     */
    protected float previousTouchAngle;

    /**
     * <i>True</i> if the user is currently dragging the pointer, and <i>false</i> otherwise.
     */
    protected boolean pointerTouched = false;
    /**
     * Clockwise and counter-clockwise degrees between the pointer and a touch-down point, used to
     * decide whether the touch landed on the pointer.
     */
    protected float touchAngleFromProgress;
    protected float touchAngleToProgress;
    /**
     * Absolute angle of the pointer in [0, 360), with 0 at 3 o'clock and angles growing clockwise.
     */
    protected float pointerAngle;
    /**
     * Roughly the direction of the last small drag step: true after moving clockwise, false after
     * moving counter-clockwise. It decides whether a large jump in angle counts as crossing the
     * start or the end.
     */
    protected boolean touchWrapped;
    /**
     * Pointer center x and y relative to the view's center, filled by updatePointerPosition.
     */
    protected float[] pointerPosition = new float[2];
    /**
     * When false, onTouchEvent returns false at once, so touches pass through.
     */
    protected boolean touchEnabled = true;


    public CircularSeekBar(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    /**
     * Dimension defaults are dp values scaled by density, so with density 2 the default stroke is
     * 10px and the default pointer radius 14px.
     */
    protected void readAttributes(TypedArray attrs) {
        maxRadiusX = attrs.getDimension(R.styleable.CircularSeekBar_max_radius_x, 30 * density);
        maxRadiusY = attrs.getDimension(R.styleable.CircularSeekBar_max_radius_y, 30 * density);
        pointerRadius = attrs.getDimension(R.styleable.CircularSeekBar_pointer_radius, 7 * density);
        pointerHaloWidth = attrs.getDimension(R.styleable.CircularSeekBar_pointer_halo_width, 6 * density);
        pointerRingWidth = attrs.getDimension(R.styleable.CircularSeekBar_pointer_ring_width, 2 * density);
        strokeWidth = attrs.getDimension(R.styleable.CircularSeekBar_stroke_width, 5 * density);

        pointerColor = attrs.getColor(R.styleable.CircularSeekBar_pointer_color, DEFAULT_POINTER_COLOR);
        pointerHaloColor = attrs.getColor(R.styleable.CircularSeekBar_pointer_halo_color, DEFAULT_POINTER_HALO_COLOR);
        pointerHaloColorOnTouch = attrs.getColor(R.styleable.CircularSeekBar_pointer_halo_color_ontouch, DEFAULT_POINTER_HALO_COLOR_ON_TOUCH);

        circleColor = attrs.getColor(R.styleable.CircularSeekBar_circle_color, Color.DKGRAY);
        circleProgressColor = attrs.getColor(R.styleable.CircularSeekBar_circle_progress_color, DEFAULT_CIRCLE_PROGRESS_COLOR);
        circleFillColor = attrs.getColor(R.styleable.CircularSeekBar_circle_fill, Color.TRANSPARENT);

        // The idle halo alpha is whatever alpha the halo color carries; the default halo color
        // gives 135.
        pointerAlpha = Color.alpha(pointerHaloColor);

        pointerAlphaOnTouch = attrs.getInt(R.styleable.CircularSeekBar_pointer_alpha_ontouch, 100);
        // An out-of-range attribute falls back to 100 rather than being clamped.
        if (pointerAlphaOnTouch > 255 || pointerAlphaOnTouch < 0) {
            pointerAlphaOnTouch = 100;
        }

        maxProgress = attrs.getInt(R.styleable.CircularSeekBar_max, 100);
        progress = attrs.getInt(R.styleable.CircularSeekBar_progress, 0);

        limitBounds = attrs.getBoolean(R.styleable.CircularSeekBar_limit_bounds, false);
        keepSquare = attrs.getBoolean(R.styleable.CircularSeekBar_keep_square, true);
        ignoreOutsideTouch = attrs.getBoolean(R.styleable.CircularSeekBar_ignore_outside_touch, false);

        lockEnabled = attrs.getBoolean(R.styleable.CircularSeekBar_lock_enabled, true);

        startAngle = attrs.getFloat(R.styleable.CircularSeekBar_start_angle, 270f);
        // Normalizes into [0, 360) even for negative values: -90 gives (-90 + 360) % 360 = 270,
        // and 450 gives (90 + 360) % 360 = 90.
        startAngle = (startAngle % 360.0f + 360.0f) % 360.0f; // map to [0..360]
        endAngle = attrs.getFloat(R.styleable.CircularSeekBar_end_angle, 270f);
        endAngle = (endAngle % 360.0f + 360.0f) % 360.0f; // map to [0..360]

        // Equal angles would give a zero-length track. Moving the end back by 0.1 makes
        // updateArcSweep yield 359.9, an almost full circle; the default 270 and 270 become 270
        // and 269.9.
        if (startAngle == endAngle) {
            endAngle = endAngle - 0.1f;
        }
    }

    /**
     * Builds the paints from the color and size fields, so readAttributes must have run first;
     * onRestoreInstanceState calls it again after restoring colors.
     */
    protected void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setDither(true);
        circleFillPaint.setColor(circleFillColor);
        circleFillPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(circleProgressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        progressBlurPaint = new Paint();
        // The blur paint starts as a copy of progressPaint and adds a 5dp blur; it is drawn under
        // the solid progress arc.
        progressBlurPaint.set(progressPaint);
        progressBlurPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));

        // pointer
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setDither(true);
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(pointerColor);
        pointerPaint.setStrokeWidth(pointerRadius);

        // pointer halo
        haloPaint = new Paint();
        // The halo copies the pointer paint's fill style and antialiasing, then takes its own
        // color and alpha. setColor also replaces the alpha, so setAlpha has to come after it.
        haloPaint.set(pointerPaint);
        haloPaint.setColor(pointerHaloColor);
        haloPaint.setAlpha(pointerAlpha);
        haloPaint.setStrokeWidth(pointerRadius + pointerHaloWidth);

        // Pointer ring
        pointerRingPaint = new Paint();
        // The ring copies the pointer color but is stroked, so it draws an outline around the halo
        // while dragging.
        pointerRingPaint.set(pointerPaint);
        pointerRingPaint.setStrokeWidth(pointerRingWidth);
        pointerRingPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 从最小值到最大值的角度
     */
    protected void updateArcSweep() {
        // The track runs clockwise from start to end: start 135 and end 45 give (360 - 90) % 360 =
        // 270, and start 90 and end 180 give 450 % 360 = 90. The result lies in [0, 360), so the
        // check below only turns 0 into a full circle.
        arcSweep = (360 - (startAngle - endAngle)) % 360f;

        if (arcSweep <= 0) {
            arcSweep = 360;
        }
    }

    protected void updateProgressSweep() {
        // Example: start 270 and pointer 45 give -225, which becomes 135 degrees of progress.
        progressSweep = pointerAngle - startAngle;

        if (progressSweep < 0) {
            progressSweep = 360 + progressSweep;
        }
    }

    protected void updatePointerAngle() {
        // The float cast avoids integer division: 50 of 100 over a 270-degree sweep from 135 puts
        // the pointer at 270, and the modulo keeps angles past 360 in range.
        pointerAngle = ((float) progress / maxProgress) * arcSweep + startAngle;
        pointerAngle = pointerAngle % 360.0f;
    }

    protected void updatePointerPosition() {
        PathMeasure progressMeasure = new PathMeasure(progressPath, false);

        // getPosTan at the full length gives the end of the progress arc. It returns false when
        // progressPath is empty (zero sweep), and the pointer is then placed at the start of the
        // track.
        if(!progressMeasure.getPosTan(progressMeasure.getLength(), pointerPosition, null)) {
            PathMeasure arcMeasure = new PathMeasure(arcPath, false);
            arcMeasure.getPosTan(0, pointerPosition, null);
        }
    }

    protected void updateArcPaths() {
        // Both arcs start at startAngle on the same bounds, so the progress arc always lies on the
        // track.
        arcPath = new Path();
        arcPath.addArc(arcBounds, startAngle, arcSweep);

        progressPath = new Path();
        progressPath.addArc(arcBounds, startAngle, progressSweep);
    }
    protected void updateArcBounds() {
         arcBounds.set(-radiusX, -radiusY, radiusX, radiusY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moving the origin to the center matches arcBounds, which is centered on (0, 0), and
        // pointerPosition, which is relative to it.
        canvas.translate(getWidth() /2, getHeight() /2);

        // The track is drawn first, then the blurred and solid progress arcs over it, then the
        // fill, and finally the halo and the pointer on top.
        canvas.drawPath(arcPath, circlePaint);
        canvas.drawPath(progressPath, progressBlurPaint);
        canvas.drawPath(progressPath, progressPaint);
        canvas.drawPath(arcPath, circleFillPaint);

        // Draw the pointer halo
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], (pointerRadius + pointerHaloWidth), haloPaint);
        // Draw the pointer
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius, pointerPaint);

        if (pointerTouched) {
            // Draw a ring around the pointer
            canvas.drawCircle(pointerPosition[0], pointerPosition[1], (pointerRadius + pointerHaloWidth + pointerRingWidth / 2f), pointerRingPaint);
        }
    }

    /**
     * @return The current progress.
     */
    public int getProgress() {
        // Derived from progressSweep rather than from the progress field; for example, a
        // 135-degree sweep on a 270-degree track with max 100 gives 50.
        return Math.round(progressSweep * maxProgress / arcSweep) ;
    }

    public void setProgress(int value) {
        // Setting the same value does nothing. The listener hears the change, with fromUser false,
        // before the pointer and paths are recalculated.
        if (progress != value) {
            progress = value;

            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
            }

            recalculate();
            invalidate();
        }
    }

    /**
     * Only updates pointerAngle, progressSweep and progress; callers call recalculate and
     * invalidate afterwards so the paths and drawing follow. Example: start 270, sweep 359.9 and a
     * touch at 0 degrees give a sweep of 90 and progress round(100 * 90 / 359.9) = 25.
     */
    protected void setProgressBasedOnAngle(float angle) {
        pointerAngle = angle;
        updateProgressSweep();
        progress = Math.round(maxProgress * progressSweep / arcSweep );
    }

    /**
     * Called to trigger a view recalculation.
     */
    protected void recalculate() {
        // Force the pointer to the correct position.
        updateArcSweep();
        // Each step reads the results of the ones before it: the pointer angle needs the sweep,
        // the progress sweep needs the pointer angle, the paths need the bounds and both sweeps,
        // and the pointer position needs the paths.
        updatePointerAngle();
        updateProgressSweep();
        updateArcBounds();
        updateArcPaths();
        updatePointerPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, so the view takes all the
        // space offered.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        if (keepSquare) {
            int min = Math.min(width, height);
            setMeasuredDimension(min, min);
        } else {
            setMeasuredDimension(width, height);
        }

        // factor-in stroke width
        this.radiusX = width / 2f - strokeWidth - pointerRadius - pointerRingWidth * 1.5f;
        // The radii use the unsquared width and height and leave room for the stroke, the pointer
        // and 1.5 ring widths; a 300px view with a 10px stroke, a 14px pointer and a 4px ring gets
        // 150 - 10 - 14 - 6 = 120.
        this.radiusY = height / 2f - strokeWidth - pointerRadius - pointerRingWidth * 1.5f;

        // With limitBounds, each radius is capped near its maximum less the same insets, so a
        // large view can still draw a small track.
        if (limitBounds) {
            if (maxRadiusY - strokeWidth - pointerRadius - pointerRingWidth < radiusY) {
                radiusY = maxRadiusY - strokeWidth - pointerRadius - pointerRingWidth * 1.5f;
            }

            if (maxRadiusX - strokeWidth - pointerRadius - pointerRingWidth < radiusX) {
                radiusX = maxRadiusX - strokeWidth - pointerRadius - pointerRingWidth * 1.5f;
            }
        }

        // Keeping square sets both radii to the smaller one, so the track is a circle even when
        // the measured width and height differ.
        if (keepSquare) {
            this.radiusX = this.radiusY = Math.min(radiusY, radiusX);
        }

        // This recalculate uses the radii just computed, so the paths onDraw uses match the view's
        // size.
        recalculate();
    }

    public void setLockEnabled(boolean toSet) {
        lockEnabled = toSet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        // Convert touch coordinates to coordinates that are relative to the circle's center.
        float x = event.getX() - (getWidth() / 2);
        float y = event.getY() - (getHeight() / 2);

        // arcBounds is centered on (0, 0), so this is simply the touch's distance from the view's
        // center.
        float distToCenterX = arcBounds.centerX() - x;
        float distToCenterY = arcBounds.centerY() - y;
        float touchEventRadius = (float) Math.sqrt(Math.pow(distToCenterX, 2) +
                Math.pow(distToCenterY, 2));

        float minimumTouchTarget = minTouchTarget * density; // Convert minimum touch target size from dp to pixel
        float additionalRadius = 0;
        // The accepted band around the track is at least minTouchTarget wide; with density 2 and a
        // 10px stroke it reaches 48px to each side, so a 120px radius accepts touches from 72px to
        // 168px.
        if (strokeWidth < minimumTouchTarget) {
            additionalRadius = minimumTouchTarget /2f;
        } else {
            additionalRadius = strokeWidth / 2f;
        }

        float outerRadius = Math.max(radiusY, radiusX) + additionalRadius;
        float innerRadius = Math.min(radiusY, radiusX) - additionalRadius;

        if (pointerRadius < minimumTouchTarget/2) {
        }

        // With y growing downwards, atan2 gives angles clockwise from 3 o'clock, matching the
        // canvas arc angles; negative results are shifted into [180, 360) on the next line.
        float rotation = (float) (Math.atan2(y, x) / Math.PI * 180 % 360);

        rotation = (rotation < 0) ? 360 + rotation : rotation;

        // Measuring clockwise from startAngle turns "on the track" into a single test,
        // touchAngleFromStart <= arcSweep.
        touchAngleFromStart = rotation - startAngle;
        touchAngleFromStart = (touchAngleFromStart < 0) ? 360 + touchAngleFromStart : touchAngleFromStart;
        touchAngleToStart = 360 - touchAngleFromStart;
        touchAngleFromEnd = rotation - endAngle;
        touchAngleFromEnd = (touchAngleFromEnd < 0) ? 360 + touchAngleFromEnd : touchAngleFromEnd;
        touchAngleToEnd = 360 - touchAngleFromEnd;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Angular half-width of the pointer at the track's radius, in degrees: a 14px
                // pointer on a 120px radius spans 14 * 180 / (pi * 120), about 6.7 degrees.
                float pointerSpanAngle = (float) (pointerRadius * 180 / (Math.PI * Math.max(radiusY, radiusX)));
                touchAngleFromProgress = rotation - pointerAngle;
                touchAngleFromProgress = (touchAngleFromProgress < 0) ? 360 + touchAngleFromProgress : touchAngleFromProgress;
                touchAngleToProgress = 360 - touchAngleFromProgress;

                // A touch on the pointer starts a drag without moving it, so no onProgressChanged
                // is sent; setProgressBasedOnAngle(pointerAngle) only recomputes progress from the
                // current angle.
                if ((touchEventRadius >= innerRadius && touchEventRadius <= outerRadius)
                        && (touchAngleFromProgress <= pointerSpanAngle || touchAngleToProgress <= pointerSpanAngle)) {
                    setProgressBasedOnAngle(pointerAngle);
                    previousTouchAngle = touchAngleFromStart;
                    touchWrapped = true;
                    haloPaint.setColor(pointerHaloColorOnTouch);
                    haloPaint.setAlpha(pointerAlphaOnTouch);
                    recalculate();
                    invalidate();

                    if (listener != null) {
                        listener.onStartTouch(this);
                    }

                    pointerTouched = true;
                } else if (touchAngleFromStart > arcSweep) {
                    // The user doesn't seem to mean this click for us
                    pointerTouched = false;
                    // Returning false from ACTION_DOWN means this view gets no further events of
                    // that gesture.
                    return false;
                } else if (touchEventRadius >= innerRadius && touchEventRadius <= outerRadius) {
                    // The user is touching nicely.
                    setProgressBasedOnAngle(rotation);

                    previousTouchAngle = touchAngleFromStart;
                    touchWrapped = true;
                    haloPaint.setColor(pointerHaloColorOnTouch);
                    haloPaint.setAlpha(pointerAlphaOnTouch);
                    recalculate();
                    invalidate();

                    // A touch elsewhere on the track jumps the pointer there and is reported as a
                    // user change right after onStartTouch.
                    if (listener != null) {
                        listener.onStartTouch(this);
                        listener.onProgressChanged(this, progress, true);
                    }
                    pointerTouched = true;
                } else {
                    // The user doesn't seem to mean this click for us
                    pointerTouched = false;
                    return false;
                }

                // Each new drag starts with both locks cleared.
                reachedEnd = false;
                reachedStart = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerTouched) {
                    if (previousTouchAngle < touchAngleFromStart) { // Growing clockwise
                        // A clockwise jump of more than 180 degrees means the finger actually went
                        // counter-clockwise across startAngle; if the last step was
                        // counter-clockwise, this marks the start as reached.
                        if ((touchAngleFromStart - previousTouchAngle) > (180) && !touchWrapped) {
                            reachedStart = true;

                            reachedEnd = false;
                        } else {
                            touchWrapped = true;
                        }
                    } else {
                        // Likewise, a counter-clockwise jump of more than 180 degrees after
                        // clockwise movement means the finger crossed startAngle going clockwise,
                        // past the far side of the track, so the end is marked reached.
                        if ((previousTouchAngle - touchAngleFromStart) > (180) && touchWrapped) {
                            reachedEnd = true;
                            reachedStart = false;
                        } else {
                            touchWrapped = false;
                        }
                    }

                    // A lock is dropped when the drag turns back toward the track. It is also
                    // dropped when the finger is more than 90 degrees beyond the crossed end: more
                    // than 90 degrees counter-clockwise of startAngle, or more than 90 degrees
                    // clockwise of endAngle.
                    if (reachedStart && touchWrapped) {
                        reachedStart = false;
                    }

                    if (reachedEnd && !touchWrapped) {
                        reachedEnd = false;
                    }

                    if (reachedStart && !touchWrapped && touchAngleToStart > 90) {
                        reachedStart = false;
                    }

                    if (reachedEnd && touchWrapped && touchAngleFromEnd > 90) {
                        reachedEnd = false;
                    }

                    // On a partial track the finger can leave the arc clockwise without a large
                    // jump; moving from inside the sweep to beyond it while going clockwise also
                    // counts as reaching the end.
                    if (!reachedEnd && touchAngleFromStart > arcSweep && touchWrapped && previousTouchAngle < arcSweep) {
                        // Virtually reached the end. (from CW by overflowing the start)
                        reachedEnd = true;
                    }

                    // With locking on, a reached end keeps reporting 0 or maxProgress on every
                    // move until the lock is released.
                    if (reachedStart && lockEnabled) { // Start reached
                        progress = 0;

                        recalculate();
                        invalidate();

                        if (listener != null) {
                            listener.onProgressChanged(this, progress, true);
                        }
                    } else if (reachedEnd && lockEnabled) { // End reached
                        progress = maxProgress;

                        recalculate();
                        invalidate();

                        if (listener != null) {
                            listener.onProgressChanged(this, progress, true);
                        }
                    } else if (ignoreOutsideTouch || touchEventRadius <= outerRadius) {
                        // Within the band but outside the track's angle range, progress keeps its
                        // last value; the paths are still recalculated and the listener still
                        // notified.
                        if (!(touchAngleFromStart > arcSweep)) {
                            setProgressBasedOnAngle(rotation);
                        }

                        recalculate();
                        invalidate();

                        if (listener != null) {
                            listener.onProgressChanged(this, progress, true);
                        }
                    } else {
                        // Outside the circle: keep the previous touch angle
                        break;
                    }

                    // Stored only after a handled move, so the next move's direction test compares
                    // with the last position that counted.
                    previousTouchAngle = touchAngleFromStart;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Touch-up restores the idle halo; onStopTouch is sent only when a drag was
                // active, and otherwise the event is refused.
                haloPaint.setColor(pointerHaloColor);
                haloPaint.setAlpha(pointerAlpha);

                if (pointerTouched) {
                    pointerTouched = false;
                    invalidate();

                    if (listener != null) {
                        listener.onStopTouch(this);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the halo and drag state like touch-up but sends no onStopTouch.
                haloPaint.setColor(pointerHaloColor);
                haloPaint.setAlpha(pointerAlpha);

                pointerTouched = false;
                invalidate();
                break;
        }
        // Each handled move asks the parent not to intercept, so a scrolling container does not
        // take over the gesture mid-drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        return true;
    }

    /**
     * 加载XML属性
     * @param attrs
     * @param defStyle
     */
    protected void loadAttributes(AttributeSet attrs, int defStyle) {
        // Load the styled attributes and set their properties
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CircularSeekBar, defStyle, 0);

        // readAttributes must run before recycle, and initPaints after it, because the paints use
        // the colors just read. With null attrs, from the one-argument constructor, every value
        // takes its default.
        readAttributes(attributes);

        attributes.recycle();

        initPaints();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Only progress, maximum, colors, alphas and the lock and touch flags are saved. Angles,
        // sizes and the other flags are read again from the XML attributes when the view is
        // rebuilt, and the parent's state is nested under PARENT.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);
        bundle.putInt("MAX", maxProgress);
        bundle.putInt("PROGRESS", progress);
        bundle.putInt("mCircleColor", circleColor);
        bundle.putInt("mCircleProgressColor", circleProgressColor);
        bundle.putInt("mPointerColor", pointerColor);
        bundle.putInt("mPointerHaloColor", pointerHaloColor);
        bundle.putInt("mPointerHaloColorOnTouch", pointerHaloColorOnTouch);
        bundle.putInt("mPointerAlpha", pointerAlpha);
        bundle.putInt("mPointerAlphaOnTouch", pointerAlphaOnTouch);
        bundle.putBoolean("lockEnabled", lockEnabled);
        bundle.putBoolean("isTouchEnabled", touchEnabled);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        maxProgress = bundle.getInt("MAX");
        progress = bundle.getInt("PROGRESS");
        circleColor = bundle.getInt("mCircleColor");
        circleProgressColor = bundle.getInt("mCircleProgressColor");
        pointerColor = bundle.getInt("mPointerColor");
        pointerHaloColor = bundle.getInt("mPointerHaloColor");
        pointerHaloColorOnTouch = bundle.getInt("mPointerHaloColorOnTouch");
        pointerAlpha = bundle.getInt("mPointerAlpha");
        pointerAlphaOnTouch = bundle.getInt("mPointerAlphaOnTouch");
        lockEnabled = bundle.getBoolean("lockEnabled");
        touchEnabled = bundle.getBoolean("isTouchEnabled");

        // Paints are rebuilt from the restored colors and the pointer is recomputed from the
        // restored progress; onMeasure recalculates again with the real radii when it runs.
        initPaints();

        recalculate();
    }

    // *************************
    // Getter&Setter
    // *************************

    public void setOnSeekBarChangeListener(CircularSeekBarListener listener) {
        this.listener = listener;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        // Color setters update both the field and the matching paint, then redraw; the geometry is
        // unchanged, so no recalculation is needed.
        this.circlePaint.setColor(this.circleColor);
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleProgressColor(int progressColor) {
        this.circleProgressColor = progressColor;
        this.progressPaint.setColor(this.circleProgressColor);
        invalidate();
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setPointerColor(int pointerColor) {
        this.pointerColor = pointerColor;
        this.pointerPaint.setColor(this.pointerColor);
        invalidate();
    }

    public int getPointerColor() {
        return pointerColor;
    }

    public void setPointerHaloColor(int pointerHaloColor) {
        this.pointerHaloColor = pointerHaloColor;
        this.haloPaint.setColor(this.pointerHaloColor);
        invalidate();
    }

    public int getPointerHaloColor() {
        return pointerHaloColor;
    }

    public void setPointerAlpha(int alpha) {
        // Values outside 0 to 255 are ignored, leaving the current alpha.
        if (alpha >= 0 && alpha <= 255) {
            this.pointerAlpha = alpha;
            this.haloPaint.setAlpha(this.pointerAlpha);
            invalidate();
        }
    }

    public int getPointerAlpha() {
        return pointerAlpha;
    }

    public void setPointerAlphaOnTouch(int pointerAlphaOnTouch) {
        if (pointerAlphaOnTouch >= 0 && pointerAlphaOnTouch <= 255) {
            // Only stored; it takes effect at the next touch-down, when the halo paint gets this
            // alpha.
            this.pointerAlphaOnTouch = pointerAlphaOnTouch;
        }
    }

    public int getPointerAlphaOnTouch() {
        return pointerAlphaOnTouch;
    }

    public void setCircleFillColor(int fillColor) {
        circleFillColor = fillColor;
        circleFillPaint.setColor(circleFillColor);
        invalidate();
    }

    public int getCircleFillColor() {
        return circleFillColor;
    }

    public void setMax(int max) {
        // A non-positive max is ignored. If the current progress is not below the new max it is
        // reset to 0, not clamped: progress 80 with setMax(50), or progress 50 with setMax(50),
        // both become 0, and the listener is told with fromUser false.
        if (max > 0) {
            if (max <= progress) {
                progress = 0;

                if (listener != null) {
                    listener.onProgressChanged(this, progress, false);
                }
            }
            maxProgress = max;

            recalculate();
            invalidate();
        }
    }

    public synchronized int getMax() {
        return maxProgress;
    }

    public void setIsTouchEnabled(boolean isEnabled) {
        // Takes effect at the next touch event, so a drag in progress gets no further moves
        // handled once touch is disabled.
        this.touchEnabled = isEnabled;
    }

    public boolean getIsTouchEnabled() {
        return touchEnabled;
    }

    /**
     * CircularSeekBar-Listener
     */
    public interface CircularSeekBarListener {

        /**
         * Called when the user lifts the finger from the CircularSeekBar after touching it.
         *
         * @param seekBar The CircularSeekBar that was touched
         */
        void onStopTouch(CircularSeekBar seekBar);

        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter
         * to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar The CircularSeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max
         *        was set by {@link CircularSeekBar#setMax(int)}. (The default value for
         *        max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        /**
         * Called when the user starts touching the CircularSeekBar.
         *
         * @param seekBar The CircularSeekBar in which the touch gesture began
         */
        void onStartTouch(CircularSeekBar seekBar);

    }
}
