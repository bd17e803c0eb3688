/*
 * Draws a circular watch face as a ring of radial ticks, with hour ticks drawn thicker and
 * labelled with an hour number. onMeasure fits a square dial into the smaller side, leaves room
 * for padding, tick length and a margin, and stores its half-size and bounding square. onDraw
 * walks 60 positions around that square's centre and uses a counter, seeded from startPosition, to
 * decide which positions are hour ticks. The colored flag switches both ticks and labels to the
 * active paints, and updateColoredForProgress flips it from a progress value.
 */
package in.zalviza.alarmclock.ui.circlebedtime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.zalviza.alarmclock.R;

public class WatchTicksView extends View {

    /**
     * Field initialisers run after the View super constructor has stored the context, so
     * getContext() already works here.
     */
    private final float density = getContext().getResources().getDisplayMetrics().density;
    private Paint tickPaint;
    private Paint majorTickPaint;
    private Paint activeTickPaint;
    private Paint activeMajorTickPaint;
    private Paint labelPaint;
    private Paint activeLabelPaint;

    /**
     * A square of side dialSize centred on the view, recomputed on every measure; onDraw mirrors,
     * scales and translates around its centre.
     */
    private RectF bounds = new RectF();

    /** Used to position ticks on the outer edge of the watch face. */
    private int dialInset = 0;

    private int labelTextSize = 16;
    private int padding = 12;
    private int tickLength = 8;
    private int minorTickWidth = 1;
    private int majorTickWidth = 2;
    private int activeMinorTickWidth = 1;
    private int activeMajorTickWidth = 2;
    private int startAngle = 0;

    private boolean showTicks = true;
    private boolean enabled = true;
    /**
     * The ordinal of startPosition sets the spacing of hour ticks: with FOUR, every fifth tick is
     * an hour tick, which gives 12 hour ticks among the 60 positions drawn every tickStep degrees.
     */
    private StartPosition startPosition = StartPosition.FOUR;
    private int tickStep = 6;

    public enum StartPosition {ZERO, ONE, TWO, THREE, FOUR, FIVE}
    private boolean colored = false;

    public WatchTicksView(final Context ctx) {
        super(ctx);
        initAttributes(ctx, null, 0);
    }

    public WatchTicksView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        initAttributes(ctx, attrs, 0);
    }

    public WatchTicksView(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
        initAttributes(ctx, attrs, defStyle);
    }

    private void initAttributes(final Context ctx, final AttributeSet attrs, final int defStyle) {

        Resources res = getResources();
        int labelTextColor = res.getColor(R.color.progress_gray);
        int labelActiveTextColor = res.getColor(R.color.default_orange_light);
        int tickColor = res.getColor(R.color.progress_gray);
        int activeTickColor = res.getColor(R.color.default_orange_light);


        // Compound assignment truncates back to int: at density 2.75 the text size becomes 44 and
        // the padding 33, while a minor width of 1 becomes 2.
        labelTextSize *= density;
        padding *= density;
        tickLength *= density;
        minorTickWidth *= density;
        majorTickWidth *= density;
        activeMajorTickWidth *= density;
        activeMinorTickWidth *= density;
        startAngle = startAngle <= 360 ? startAngle : 360;
        startAngle = startAngle < 0 ? 0 : startAngle;


        // -- Paint for regular ticks.

        tickPaint = new Paint();
        tickPaint.setColor(tickColor);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(minorTickWidth);

        // Hour ticks use the major paints and the other ticks use the minor ones; whenever colored
        // is true, the active pair replaces the regular pair.
        majorTickPaint = new Paint();
        majorTickPaint.setColor(tickColor);
        majorTickPaint.setAntiAlias(true);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeWidth(majorTickWidth);

        // -- Paint for active ticks.

        activeTickPaint = new Paint();
        activeTickPaint.setColor(activeTickColor);
        activeTickPaint.setAntiAlias(true);
        activeTickPaint.setStyle(Paint.Style.STROKE);
        activeTickPaint.setStrokeWidth(activeMinorTickWidth);

        activeMajorTickPaint = new Paint();
        activeMajorTickPaint.setColor(activeTickColor);
        activeMajorTickPaint.setAntiAlias(true);
        activeMajorTickPaint.setStyle(Paint.Style.STROKE);
        activeMajorTickPaint.setStrokeWidth(activeMajorTickWidth);

        // -- Label paints.

        labelPaint = new Paint();
        labelPaint.setColor(labelTextColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        activeLabelPaint = new Paint();
        activeLabelPaint.setColor(labelActiveTextColor);
        activeLabelPaint.setAntiAlias(true);
        activeLabelPaint.setStyle(Paint.Style.FILL);
        activeLabelPaint.setTextSize(labelTextSize);
        activeLabelPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Take up as much space as possible by default.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // The dial fits into the smaller of the two sides.
        int size = Math.min(width, height);

        // -- Set the dialInset. The ticks are drawn on the outer edge of the
        // watch face so we have to account for the padding and the tick length.

        int dialSize = (int)(size - 2 * (padding + tickLength) - (40f * density));

        // Example at density 1 with width 400 and height 600: size 400, dialSize = 400 - 2*(12+8)
        // - 40 = 320, dialInset 160, and bounds run from (40,40) to (360,360).
        dialInset = dialSize / 2;

        // -- Rect for positioning the ovals/pie slices.

        float y = (size / 2) - dialInset;
        // x is centred on width but y on size, which matches setMeasuredDimension(width, size)
        // below, where the height becomes exactly size.
        float x = (width / 2) - dialInset;
        bounds.set(x, y, x + dialSize, y + dialSize);

        // -- Set the measured dimensions.

        setMeasuredDimension(width, size);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // -- Flip the canvas vertically.

        canvas.save();
        canvas.scale(1, -1, bounds.centerX(), bounds.centerY());
        canvas.restore();

        // -- The ticks are placed so they form a circle around the edge of
        // the watch face.

        double r = dialInset + padding;
        // The counter starts equal to the ordinal, so the first position (i = 360) is always an
        // hour tick.
        int midTickNo = startPosition.ordinal();

        // Runs for i = 360, 354, …, 6, which is 60 ticks; stopping before 0 avoids drawing the 360
        // degree position twice.
        for (int i = 360; i >= 2; i -= tickStep) {


            // Each tick's transforms are undone by the matching restore, so rotations and scales
            // do not accumulate across iterations.
            canvas.save();

            boolean isActive = isActiveTick(midTickNo);

            if (isActive) {

                // A point (x, y) lands at (cx - x, cy + y) on screen: a horizontal mirror around
                // the dial centre.
                canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
                canvas.translate(bounds.centerX(), bounds.centerY());

                canvas.rotate(0);
                double deg = Math.toRadians(360 - i);
                double slope = Math.tan(deg);
                double xi = r * Math.cos(deg);
                double xi1 = xi + tickLength * Math.cos(deg);
                // slope * xi equals r·sin(deg), so the tick runs radially from radius r to radius
                // r + tickLength.
                double yi = slope * xi;
                double yi1 = slope * xi1;
                canvas.drawLine((float) xi, (float) yi, (float) xi1, (float) yi1, colored ? activeMajorTickPaint : majorTickPaint);

                canvas.translate(-bounds.centerX(), -bounds.centerY());

                // -- Draw the hour label slightly inside the tick.

                canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
                // The second horizontal scale cancels the first mirror, and the 0.85 scale pulls
                // the label inside the tick ring; tickLength / 2 is integer division, and the 5dp
                // offset is scaled as well.
                canvas.scale(0.85f, 0.85f, bounds.centerX(), bounds.centerY());
                canvas.translate(bounds.centerX(), bounds.centerY());
                double labelDeg = Math.toRadians(i);
                double labelSlope = Math.tan(labelDeg);
                double labelX = r * Math.cos(labelDeg) + tickLength / 2 * Math.cos(labelDeg);
                double labelY = labelSlope * labelX + 5f * density;
                canvas.drawText("" + formatLabel(360 - i), (float) labelX, (float) labelY, colored ? activeLabelPaint : labelPaint);

                // Resetting the counter means the next hour tick comes after ordinal + 1 more
                // positions.
                midTickNo = 0;

            } else {

                canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
                canvas.translate(bounds.centerX(), bounds.centerY());
                canvas.rotate(0);

                double deg = Math.toRadians(360 - i);
                double slope = Math.tan(deg);
                double xi = r * Math.cos(deg);
                double xi1 = xi + tickLength * Math.cos(deg);
                double yi = slope * xi;
                double yi1 = slope * xi1;
                canvas.drawLine((float) xi, (float) yi, (float) xi1, (float) yi1, colored ? activeTickPaint : tickPaint);

                midTickNo++;
            }

            canvas.restore();
        }
    }


    /**
     * Example: input 120 is above 90, so the result is (90 + 240) / 30 = 11; input 60 gives (90 -
     * 60) / 30 = 1.
     */
    protected String formatLabel(int input){

        /*

        0     -> 3
        90    -> 0
        180   -> 9
        270   -> 6
        360   -> 3
         */
        int hour = (input <= 90 ? 90 - input : 90 + (360 - input)) / 30;
        return hour+"";
    }
    /**
     * Determines if a tick on the watch face is at an hour.
     *
     * @param tickNumber
     *            the tick to check
     * @return Boolean indicating if the tick is at an hour or not
     */
    protected boolean isActiveTick(final int tickNumber) {
        // True only when the counter reaches the ordinal; with ZERO, every position is an hour
        // tick.
        return (tickNumber == startPosition.ordinal());
    }

    @Override
    public boolean isEnabled(){
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    /**
     * Does not invalidate, so the change appears on the next draw.
     */
    public void setColoredTicks(boolean isColored){
        colored = isColored;
    }

    /**
     * Colours the ticks from a progress of 12 upward, and invalidates only when the flag actually
     * changes, which avoids redundant redraws.
     */
    public void updateColoredForProgress(int progress){
        // Have touched
        if(progress >= 12){
            // Have not changed
            if(!this.colored){
                this.colored = true;
                invalidate();
            }
        }else{
            // Have not changed
            if(this.colored) {
                // update
                this.colored = false;
                invalidate();
            }
        }
    }

}
