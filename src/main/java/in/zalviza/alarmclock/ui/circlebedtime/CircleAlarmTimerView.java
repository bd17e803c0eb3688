/*
 * Draws a circular twelve-hour picker with a start handle and an end handle on one ring, fills the
 * arc between them and shows the span in the middle as hours and minutes. Touch drags change
 * startAngle or endAngle and turn it into totalSteps, 3600 per turn. Each onDraw then calls
 * notifyListeners, which turns totalSteps into hour, minute and an AM/PM flag for whichever handle
 * editingStart names, and getDurationText, which reports the span to the BedtimeListener.
 * setStartTime and setEndTime set the same state from code, and lifting a finger calls
 * scheduleAlarm(false) on the AlarmScheduler if one is set.
 */
package in.zalviza.alarmclock.ui.circlebedtime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.bedtime.AlarmScheduler;
import in.zalviza.alarmclock.bedtime.ClockTime;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

public class CircleAlarmTimerView extends View {


    /**
     * Screen density, used in initPaints to size the moon and sun icons from handleRadius.
     */
    private final float density;
    /**
     * AM flags for each handle, flipped by notifyListeners whenever crossesNoon sees that handle
     * pass the top of the ring.
     */
    private boolean startIsAm;
    private boolean endIsAm;
    /**
     * Names the handle that notifyListeners reports and that drawHandles draws on top; set by
     * setStartTime, setEndTime and ACTION_DOWN.
     */
    private boolean editingStart;

    private float centerY, centerX; //center point (in pixel unit)
    private float ringRadius; //in pixel unit
    private float ringStrokeWidth; //in pixel unit
    /**
     * The drawn ring sits this far inside ringRadius; the arc, the handles and the touch tests all
     * use ringRadius - ringStrokeWidth / 2 - ringInset.
     */
    private float ringInset;
    private float labelTextSize; //in pixel unit
    private float tickStrokeWidth; //in pixel unit
    private float handleRadius; //in pixel unit
    private float hourTextSize;
    private float minuteTextSize;

    private int ringColor; //ring color
    private int handleFillColor;
    private int progressColor;
    private int tickColor;
    private int ringBackgroundColor;
    private int hourTextColor;
    private int minuteTextColor;
    private Paint ringPaint;
    private Paint handlePaint;
    private Paint tickPaint;
    private Paint progressPaint;
    private Paint ringBackgroundPaint;//for drawing big Ring
    private Paint hourTextPaint;
    private Paint minuteTextPaint;
    private Paint centerTextPaint;
    private boolean draggingEnd;
    /**
     * Both angles are in radians, clockwise from the top, and are wrapped back into 0 to 2π after
     * each change.
     */
    private float endAngle;//the angle of the seek pointer (in radian unit)
    private float startAngle;
    /**
     * Position of the handle being edited in steps of 0.2 minutes, so 7:05 is 7 * 300 + 5 * 5 =
     * 2125.
     */
    private int totalSteps;
    /**
     * Finger angle at the previous touch event; ACTION_MOVE adds the difference to the dragged
     * handle instead of jumping the handle to the finger.
     */
    private float lastTouchAngle;
    private TimePickerCallback timeChangedListener;
    private AlarmScheduler clockEventListener;
    private boolean draggingStart;


    public CircleAlarmTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.density = getContext().getResources().getDisplayMetrics().density;
        initDimensions();
    }


    public CircleAlarmTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAlarmTimerView(Context context) {
        this(context, null);
    }


    private void initDimensions() {
        Log.d("CircleTimerView", "initialize");

        // Sizes are given in dp and converted to pixels; onMeasure later replaces handleRadius
        // with 5% of the width.
        labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        tickStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getContext().getResources().getDisplayMetrics());
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        ringInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics());
        hourTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getContext().getResources().getDisplayMetrics());
        minuteTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());

        initPaints();
    }

    private boolean lightTheme = true;

    private void initPaints() {
        // initPaints also runs from onMeasure and refresh, so the stored bedtime is reread each
        // time, and when one exists its isActive flag overrides any earlier setDayMode call.
        loadBedtime();

        ringColor = 0xFFE9E2D9;
        handleFillColor = 0xff000000;

        if (lightTheme)
            progressColor = 0xFFFECE02;
        else progressColor = 0xFFA6A6A6;
        tickColor = 0xFF68C5D7;

        ringBackgroundColor = 0xFF181318;
        hourTextColor = 0xffffffff;

        minuteTextColor = 0x99F0F9FF;

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minuteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        handlePaint.setColor(handleFillColor);
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        progressPaint.setColor(progressColor);
        // The progress arc and ring background use a stroke 8 px wider than a handle's diameter,
        // so a handle fits inside the band with 4 px to spare on each side.
        progressPaint.setStrokeWidth(handleRadius * 2 + 8);
        progressPaint.setStyle(Paint.Style.STROKE);

        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(tickStrokeWidth);

        ringBackgroundPaint.setColor(ringBackgroundColor);
        ringBackgroundPaint.setTextSize(labelTextSize);
        ringBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        ringBackgroundPaint.setStyle(Paint.Style.STROKE);
        ringBackgroundPaint.setStrokeWidth(handleRadius * 2 + 8);

        hourTextPaint.setColor(hourTextColor);
        hourTextPaint.setTextSize(hourTextSize);
        hourTextPaint.setTextAlign(Paint.Align.CENTER);

        minuteTextPaint.setColor(minuteTextColor);
        minuteTextPaint.setTextSize(minuteTextSize);
        minuteTextPaint.setTextAlign(Paint.Align.CENTER);

        if (lightTheme)
            centerTextPaint.setColor(0xFFFFFFFF);
        else centerTextPaint.setColor(0xFFA6A6A6);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(hourTextSize);

        // Icons are scaled to handleRadius × density pixels before drawHandles sets their bounds.
        int icDimension = (int) (handleRadius * density);
        moonIcon = AlarmUtils.scaleDrawable(getResources().getDrawable(R.mipmap.bt_moon), icDimension, icDimension, getResources());
        sunIcon = AlarmUtils.scaleDrawable(getResources().getDrawable(R.mipmap.bt_sun), icDimension, icDimension, getResources());
    }

    private void loadBedtime() {
        String  json = Prefs.getString(getContext(), "KEY_BED_TIME");
        // With nothing stored, lightTheme keeps its current value, true by default.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            BedtimeModel bedtimeModel = gson.fromJson(json, BedtimeModel.class);
            setDayMode(bedtimeModel.getIsActive());
        }
    }

    /**
     * Only the flag changes here; the paints use it on the next initPaints, from refresh or
     * onMeasure.
     */
    public void setDayMode(boolean dayMode) {
        lightTheme = dayMode;
    }

    public void refresh() {
        // Paints are rebuilt so a changed theme takes effect; postInvalidate lets this be called
        // off the UI thread.
        initPaints();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Listener callbacks run on every draw, so each invalidate after a drag reports the new
        // time.
        notifyListeners();

        // Spans of 12 hours or more switch the ring background to another color, which depends on
        // lightTheme.
        if (isLongDuration()) {
            if (lightTheme)
                ringBackgroundColor = 0xFF413501;
            else ringBackgroundColor = 0xFF2A2A2A;
        } else ringBackgroundColor = 0xFF181318;

        ringBackgroundPaint.setColor(ringBackgroundColor);
        canvas.drawCircle(centerX, centerY, ringRadius - ringStrokeWidth / 2f - ringInset, ringBackgroundPaint);

        canvas.save();
        // Rotating by -90 puts drawArc's zero angle at the top, matching the clockwise-from-top
        // angles.
        canvas.rotate(-90f, centerX, centerY);
        RectF arcSize = new RectF(
                centerX - (ringRadius - ringStrokeWidth / 2f - ringInset),
                centerY - (ringRadius - ringStrokeWidth / 2f - ringInset),
                centerX + (ringRadius - ringStrokeWidth / 2f - ringInset),
                centerY + (ringRadius - ringStrokeWidth / 2f - ringInset));

        // When the start is past the end, the sweep runs through the top: start 300 degrees and
        // end 60 degrees sweep 360 - 300 + 60 = 120 degrees.
        if (startAngle > endAngle)
            canvas.drawArc(arcSize, ((float) Math.toDegrees(startAngle)), ((float) Math.toDegrees(2 * Math.PI)) - ((float) Math.toDegrees(startAngle)) + ((float) Math.toDegrees(endAngle)), false, progressPaint);
        else
            canvas.drawArc(arcSize, ((float) Math.toDegrees(startAngle)), ((float) Math.toDegrees(endAngle)) - ((float) Math.toDegrees(startAngle)), false, progressPaint);

        canvas.restore();

        canvas.save();
        canvas.rotate((float) Math.toDegrees(endAngle), centerX, centerY);
        // A circle of radius 0.01 drawn with the wide progress stroke paints a disc as wide as the
        // band, rounding off the arc at the handle.
        canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, 0.01f, progressPaint);
        canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, 0.01f, progressPaint);
        canvas.restore();
        canvas.save();
        canvas.rotate((float) Math.toDegrees(startAngle), centerX, centerY);
        canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, 0.01f, progressPaint);
        canvas.restore();
        // drawHandles first pops this save and leaves a new save open, which the restore after the
        // duration text pops.
        canvas.save();

        drawHandles(canvas);
        String duration = getDurationText();
        // The baseline is lowered by half the height of a "1" in hourTextPaint, which has the same
        // size as centerTextPaint, so the digits sit on the vertical centre.
        canvas.drawText(duration, centerX, centerY + measureTextHeight(hourTextPaint) / 2f, centerTextPaint);
        canvas.restore();

        canvas.save();
        canvas.restore();
        super.onDraw(canvas);
    }

    Drawable moonIcon;
    Drawable sunIcon;

    private void notifyListeners() {

        int hour = hoursOf(totalSteps);
        int minutes = minuteOf(totalSteps);

        // Only the handle flagged by editingStart is reported, using totalSteps at draw time.
        // Each setter also reports its handle at once, so both are reported before any draw.
        if (editingStart) {
            // Compared against the value last reported for this handle; the setters store
            // lastStartSteps or lastEndSteps before calling here, so they never flip the flag.
            if (crossesNoon(totalSteps, lastStartSteps))
                startIsAm = !startIsAm;

            lastStartSteps = totalSteps;
            if (timeChangedListener != null) {
                timeChangedListener.onTimeSelected(hour, minutes, startIsAm, true);
                // e.g. 7 h 5 min AM gives "07:05AM". Start edits go to onStartTimeChanged, end edits
                // to onEndTimeChanged.
                String time = ((hour < 10) ? "0" + hour : hour) + ":" + ((minutes < 10) ? "0" + minutes : minutes) + (startIsAm ? "AM" : "PM");
                timeChangedListener.onStartTimeChanged(time);
            }


        } else if (!editingStart) {

            if (crossesNoon(totalSteps, lastEndSteps))
                endIsAm = !endIsAm;


            lastEndSteps = totalSteps;
            if (timeChangedListener != null) {
                timeChangedListener.onTimeSelected(hour, minutes, endIsAm, false);
                String time = ((hour < 10) ? "0" + hour : hour) + ":" + ((minutes < 10) ? "0" + minutes : minutes) + (endIsAm ? "AM" : "PM");
                timeChangedListener.onEndTimeChanged(time);
            }

        }

    }

    /**
     * The handle not being edited is drawn first and the edited one last, so the edited one is on
     * top. Each handle is drawn at the top of the ring and placed by rotating the canvas by its
     * angle; the caller must have saved the canvas once before the call.
     */
    private void drawHandles(Canvas canvas) {
        float y = getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset;
        // The icon is a square 1.5 × handleRadius wide centred on the handle, e.g. 24 px for a 16
        // px handle.
        int rectWidth = (int) (3 * handleRadius / 4f);

        if (editingStart) {
            canvas.rotate((float) Math.toDegrees(endAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, handleRadius, handlePaint);

            sunIcon.setBounds((int) (centerX - rectWidth), (int) (y - rectWidth), (int) (centerX + rectWidth), (int) (y + rectWidth));
            sunIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.rotate((float) Math.toDegrees(startAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, handleRadius, handlePaint);

            moonIcon.setBounds((int) (centerX - rectWidth), (int) (y - rectWidth), (int) (centerX + rectWidth), (int) (y + rectWidth));
            moonIcon.draw(canvas);
            canvas.restore();

            canvas.save();

        } else {
            canvas.rotate((float) Math.toDegrees(startAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, handleRadius, handlePaint);

            moonIcon.setBounds((int) (centerX - rectWidth), (int) (y - rectWidth), (int) (centerX + rectWidth), (int) (y + rectWidth));
            moonIcon.draw(canvas);

            canvas.restore();
            canvas.save();

            canvas.rotate((float) Math.toDegrees(endAngle), centerX, centerY);
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - ringRadius + ringStrokeWidth / 2f + ringInset, handleRadius, handlePaint);

            sunIcon.setBounds((int) (centerX - rectWidth), (int) (y - rectWidth), (int) (centerX + rectWidth), (int) (y + rectWidth));
            sunIcon.draw(canvas);

            canvas.restore();
            canvas.save();
        }

    }

    private int minuteOf(int totalSteps) {
        // One step is 0.2 minutes: 2125 steps is 425 minutes, and 425 % 60 = 5.
        int min = (int) (totalSteps * 0.2f % 60f);

        if (QuickAlarmApp.getSettings().getSettings().isSnap()) {
            // In 5 minute mode, round down to a multiple of 5 minutes
            min -= min % 5;
        }

        return min;
    }

    public boolean isLongDuration() {
        // -1 means that handle has not been set or reported yet.
        if (lastStartSteps == -1 || lastEndSteps == -1)
            return false;
        // PM adds 3600 steps so both ends lie on a 7200-step, 24-hour scale, and an end earlier
        // than the start moves to the next day. E.g. start 10 PM = 6600, end 7 AM = 2100 + 7200 =
        // 9300, span 2700 steps = 9 h, not long.
        int startSteps = lastStartSteps + (startIsAm ? 0 : 3600);
        int endSteps = lastEndSteps + (endIsAm ? 0 : 3600);
        if (startSteps > endSteps)
            endSteps = endSteps + 7200;
        return hoursOf(endSteps - startSteps) >= 12;
    }

    private String getDurationText() {
        // Same 24-hour span as isLongDuration; this runs inside onDraw, so the BedtimeListener
        // hears the duration on every draw, and 2700 steps formats as "09hr 00min".
        int startSteps = lastStartSteps + (startIsAm ? 0 : 3600);
        int endSteps = lastEndSteps + (endIsAm ? 0 : 3600);
        if (startSteps > endSteps)
            endSteps = endSteps + 7200;
        int total = endSteps - startSteps;

        int hour = hoursOf(total);

        int minutes = minuteOf(total);
        if (bedtimeListener != null) {
            bedtimeListener.onDurationChanged(hour, minutes);
        }
        return ((hour < 10) ? "0" + hour : hour) + "hr " + ((minutes < 10) ? "0" + minutes : minutes) + "min";
    }

    public void setStartTime(ClockTime time) {
        int hour = time.getHour();
        int minutes = time.getMinute();


        startIsAm = time.isAm();
        draggingStart = true;
        editingStart = true;
        // The hour is a position on the twelve-hour dial: 7:05 gives 2125 steps and an angle of
        // 2125 × 2π / 3600 ≈ 3.71 rad.
        totalSteps = hour * 300 + minutes * 5;
        startAngle = (float) (totalSteps * 2 * Math.PI) / 3600f;
        if (startAngle > 2 * Math.PI) startAngle = startAngle - (2 * (float) Math.PI);
        if (startAngle < 0) startAngle = startAngle + (2 * (float) Math.PI);
        // Storing lastStartSteps before notifyListeners keeps crossesNoon false, so the isAm from
        // time is reported as given.
        lastStartSteps = totalSteps;
        notifyListeners();
        invalidate();
        draggingStart = false;
    }

    public void setEndTime(ClockTime time) {
        int hour = time.getHour();
        int minutes = time.getMinute();


        endIsAm = time.isAm();
        draggingEnd = true;
        // Leaves the end handle as the one reported and drawn on top until setStartTime or a touch
        // on the start handle changes it.
        editingStart = false;
        totalSteps = hour * 300 + minutes * 5;
        endAngle = (float) (totalSteps * 2 * Math.PI) / 3600f;
        if (endAngle > 2 * Math.PI) endAngle = endAngle - (2 * (float) Math.PI);
        if (endAngle < 0) endAngle = endAngle + (2 * (float) Math.PI);
        lastEndSteps = totalSteps;
        notifyListeners();
        invalidate();
        draggingEnd = false;
    }

    private int hoursOf(int totalSteps) {
        // E.g. 2125 × 0.2 / 60 = 7.08, cast down to 7; dial positions below 3600 give 0 to 11.
        return (int) (totalSteps * 0.2f / 60f);
    }


    private float measureTextHeight(Paint textPaint) {
        Rect bound = new Rect();
        // The height of a "1" serves as the digit height for the paint's text size.
        textPaint.getTextBounds("1", 0, 1, bound);
        return bound.height();
    }

    private boolean crossesNoon(int total, int last) {

        // With no earlier value there is nothing to compare.
        if (last == -1) return false;

        // Going from past 9 o'clock (2700) to before 3 o'clock (900) is a forward pass over 12,
        // e.g. 3500 to 100.
        if (last > 2700 && last != 0 && total < 900) return true;

        // True only when last is below 900 and total above 2700, a backward pass over 12.
        return !(last >= 900 || total <= 2700);
    }

    private int lastStartSteps = -1;
    private int lastEndSteps = -1;

    /**
     * touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // The end handle is tested first, so where the two overlap a touch picks the end
                // handle.
                if (isNearEndHandle(event.getX(), event.getY()) && isEnabled()) {
                    draggingEnd = true;
                    editingStart = false;
                    lastTouchAngle = angleFromPoint(event.getX(), event.getY());
                    Log.d("CircleTimerView", "In circle button");
                } else if (isNearStartHandle(event.getX(), event.getY()) && isEnabled()) {
                    draggingStart = true;
                    editingStart = true;
                    lastTouchAngle = angleFromPoint(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // scheduleAlarm(false) runs on every finger lift, whether or not a handle was
                // dragged.
                if (draggingEnd && isEnabled()) {
                    draggingEnd = false;
                } else if (draggingStart && isEnabled()) {
                    draggingStart = false;
                }
                if (clockEventListener != null) {
                    clockEventListener.scheduleAlarm(false);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingEnd && isEnabled()) {
                    float angle = angleFromPoint(event.getX(), event.getY());

                    // A move over the top would jump between near 2π and near 0; shifting the last
                    // angle by 2π keeps the difference small, e.g. last 350 degrees and new 10
                    // degrees make last -10 and the step 20 degrees.
                    if (lastTouchAngle > Math.toRadians(270) &&
                            angle < Math.toRadians(90)) {
                        lastTouchAngle = (float) (lastTouchAngle - 2 * Math.PI);
                    } else if (lastTouchAngle < Math.toRadians(90) && angle > Math.toRadians(270)) {
                        lastTouchAngle = (float) (lastTouchAngle + 2 * Math.PI);
                    }

                    endAngle += angle - lastTouchAngle;
                    lastTouchAngle = angle;

                    if (endAngle > 2 * Math.PI) endAngle = endAngle - (2 * (float) Math.PI);
                    if (endAngle < 0) endAngle = endAngle + (2 * (float) Math.PI);

                    // 3600 steps per full turn
                    totalSteps = (int) (9.549296585513721 * endAngle * 60);

                    invalidate();
                } else if (draggingStart && isEnabled()) {
                    float angle = angleFromPoint(event.getX(), event.getY());

                    if (lastTouchAngle > Math.toRadians(270) &&
                            angle < Math.toRadians(90)) {
                        lastTouchAngle = (float) (lastTouchAngle - 2 * Math.PI);
                    } else if (lastTouchAngle < Math.toRadians(90) && angle > Math.toRadians(270)) {
                        lastTouchAngle = (float) (lastTouchAngle + 2 * Math.PI);
                    }

                    startAngle += angle - lastTouchAngle;
                    lastTouchAngle = angle;

                    if (startAngle > 2 * Math.PI) startAngle = startAngle - (2 * (float) Math.PI);
                    if (startAngle < 0) startAngle = startAngle + (2 * (float) Math.PI);

                    // 3600 steps per full turn
                    totalSteps = (int) (9.549296585513721 * startAngle * 60);

                    invalidate();
                }

                break;
        }
        return true;
    }

    private boolean isNearStartHandle(float x, float y) {
        // The handle centre lies on the drawn ring at its clockwise-from-top angle; a touch within
        // 1.2 handle radii counts, e.g. 24 px for a 20 px handle.
        float radius = ringRadius - ringStrokeWidth / 2f - ringInset;
        float circleX = (float) (centerX + radius * Math.sin(startAngle));
        float circleY = (float) (centerY - radius * Math.cos(startAngle));
        float fingerCircleDiffX = x - circleX;
        float fingerCircleDiffY = y - circleY;
        double fingerCircleDistance = Math.sqrt(fingerCircleDiffX * fingerCircleDiffX + fingerCircleDiffY * fingerCircleDiffY);
        return fingerCircleDistance < 1.2 * handleRadius;
    }

    private boolean isNearEndHandle(float x, float y) {
        float radius = ringRadius - ringStrokeWidth / 2f - ringInset;
        float circleX = (float) (centerX + radius * Math.sin(endAngle));
        float circleY = (float) (centerY - radius * Math.cos(endAngle));
        float fingerCircleDiffX = x - circleX;
        float fingerCircleDiffY = y - circleY;
        double fingerCircleDistance = Math.sqrt(fingerCircleDiffX * fingerCircleDiffX + fingerCircleDiffY * fingerCircleDiffY);
        return fingerCircleDistance < 1.2 * handleRadius;
    }


    private float angleFromPoint(float x, float y) {

        // atan measures from the upward vertical but only within plus or minus 90 degrees; the
        // quadrant tests add π or 2π so the result runs clockwise from the top in 0 to 2π, and the
        // top right needs no change.
        float ang = (float) Math.atan((x - centerX) / (centerY - y));

        if (x > centerX && y > centerY)
            //bottom right
            ang = (float) (ang + Math.PI);
        else if (x < centerX && y > centerY)
            //bottom left
            ang = (float) (ang + Math.PI);
        else if (x < centerX && y < centerY)
            //top left
            ang = (float) (2 * Math.PI + ang);
        return ang;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("CircleTimerView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // handleRadius becomes 5% of the width, and the paints are rebuilt because stroke widths
        // and icon sizes depend on it.
        centerX = width / 2;
        centerY = height / 2;
        handleRadius = (int) (0.05f*width);
        initPaints();
        // If inset plus stroke is at least a handle radius, the ring sits at the edge, else it
        // moves in by the shortfall. E.g. width 600, handleRadius 30, inset 30, stroke 1 gives 31
        // ≥ 30 and ringRadius 299.5.
        if (ringInset + ringStrokeWidth >= handleRadius) {
            ringRadius = centerX - ringStrokeWidth / 2f;
        } else ringRadius = centerX - (handleRadius - ringInset - ringStrokeWidth / 2f);

        setMeasuredDimension(width, height);
    }



    //Save & Restore status
    private static final String instance_status = "instance_status";
    private static final String status_radian = "status_radian";

    @Override
    protected Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        bundle.putParcelable(instance_status, super.onSaveInstanceState());
        // Only the end angle is saved; totalSteps is rebuilt from it on restore.
        bundle.putFloat(status_radian, endAngle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(instance_status));
            endAngle = bundle.getFloat(status_radian);
            // totalSteps is rebuilt from the saved angle, so after a restore it describes the end
            // handle.
            totalSteps = (int) (9.549296585513721 * endAngle * 60);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnTimeChangedListener(TimePickerCallback listener) {
        // A null listener is ignored, so the last one set stays.
        if (listener != null) {
            timeChangedListener = listener;
        }
    }

    public void setClockEventListener(AlarmScheduler listener) {
            // Null is accepted here and turns off the scheduleAlarm call on finger lift.
            clockEventListener = listener;
    }

    /*
    Listener notified when the duration changes
     */
    public interface BedtimeListener {
        /**
         * Receives the whole hours and minutes of the span, with minutes rounded down to a
         * multiple of 5 when snapping is on.
         */
        void onDurationChanged(int hour, int minute);
    }

    private BedtimeListener bedtimeListener;

    public void setBedtimeListener(BedtimeListener listener) {
        bedtimeListener = listener;
    }

}
