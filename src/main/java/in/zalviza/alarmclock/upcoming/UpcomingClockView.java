/*
 * Draws a small clock icon: a filled disc in the clock colour, a white inner disc, and minute and
 * hour hands stroked in the clock colour. The colour, hour and minute come from XML attributes or
 * the setters and are read on each draw.
 */
package in.zalviza.alarmclock.upcoming;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import in.zalviza.alarmclock.R;

public class UpcomingClockView extends View {


    int clockColor;
    int hour;
    int minute;
    private Paint paint;

    public UpcomingClockView(Context context) {
        super(context);
        clockColor = Color.parseColor("#F44336");
        hour = 17;
        minute = 0;

    }

    public UpcomingClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.UpcomingClockView);

        // Attribute indexes: 0 = color, 1 = hour, 2 = minute.
        clockColor = attributes.getColor(R.styleable.UpcomingClockView_upcomingColor, Color.parseColor("#F44336"));
        hour = attributes.getInteger(R.styleable.UpcomingClockView_upcomingHour, 17);
        minute = attributes.getInteger(R.styleable.UpcomingClockView_upcomingMinute, 0);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        // The radius uses only the width, less a 3px margin, so the view is expected to be about
        // square.
        int radius = getMeasuredWidth() / 2  - 3;


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(clockColor);

        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(Color.WHITE);

        // The white disc at 80% of the radius leaves a coloured rim 20% of the radius wide.
        canvas.drawCircle(centerX, centerY, (int)(radius * 0.8), paint);

        paint.setStyle(Paint.Style.STROKE);
        // Both hands share a stroke 20% of the radius wide with round caps, drawn from the centre.
        paint.setStrokeWidth((int)(radius * 0.2));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(clockColor);
        canvas.drawLine(centerX, centerY, minuteHandX(radius) + centerX, minuteHandY(radius) + centerY, paint);
        canvas.drawLine(centerX, centerY, hourHandX(radius) + centerX, hourHandY(radius) + centerY, paint);


    }

    /**
     * The setters do not invalidate, so a new value shows only after the next redraw.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }
    public void setMinute( int minute){
        this.minute = minute;
    }

    public void setClockColor(int clockColor){
        this.clockColor = clockColor;
    }

    private float minuteHandX(int radius){
        // Shifts minutes by 15 so that 0 maps to 270 degrees, which points up on a y-down canvas:
        // minute 0 gives 45*6 = 270 degrees, and minute 30 gives 90 degrees, pointing down.
        return (float) (0.6 * radius * Math.cos(Math.toRadians( (minute < 15 ? minute + 45 : minute - 15) * 6) ));
    }

    private float minuteHandY(int radius){
        return (float) (0.6 * radius * Math.sin(Math.toRadians( (minute < 15 ? minute + 45 : minute - 15) * 6) ));

    }

    private float hourHandX(int radius){
        // Half a degree per minute from 12 o'clock, with integer division: 17:00 gives 1020/2 - 90
        // = 420, which is 60 degrees, pointing to 5 o'clock.
        return (float) (0.4 * radius * Math.cos(Math.toRadians(((hour * 60 + minute) / 2) - 90)));
    }

    private float hourHandY(int radius){
        return (float) (0.4 * radius * Math.sin(Math.toRadians(((hour * 60 + minute) / 2) - 90)));
    }

}
