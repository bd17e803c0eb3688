/*
 * Builds the bedtime picker from an inflated layout holding a tick-mark dial and a
 * CircleAlarmTimerView. initView, run by every constructor, wires the timer's callbacks: time
 * changes pass on to the TimePickerCallback set from outside, and duration changes recolor the
 * ticks by whole hours. The public setters and refresh forward straight to the timer, so they
 * depend on initView having run. onMeasure keeps the tick dial inset by a tenth of the width.
 */
package in.zalviza.alarmclock.ui.circlebedtime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.bedtime.AlarmScheduler;
import in.zalviza.alarmclock.bedtime.ClockTime;

public class BedTimeClockView extends FrameLayout {


    /**
     * Outer callback; the relays created in initView read it at call time, so it can be set after
     * construction, and events before that are dropped.
     */
    TimePickerCallback timeListener;

    public BedTimeClockView(Context context) {
        super(context);
        initView(null);
    }

    public BedTimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BedTimeClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public BedTimeClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private CircleAlarmTimerView timerView;
    private WatchTicksView watchTicksView;

    public void initView(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.view_bedtime_clock, this);
        watchTicksView = (WatchTicksView) findViewById(R.id.watchTickView);

        timerView = (CircleAlarmTimerView) findViewById(R.id.circletimerview);
        timerView.setOnTimeChangedListener(new TimePickerCallback() {
            @Override
            public void onTimeSelected(int hour, int minute, boolean isAm, boolean isStart) {
                if (timeListener != null)
                    timeListener.onTimeSelected(hour, minute, isAm, isStart);
            }

            @Override
            public void onStartTimeChanged(String timeText) {
                if (timeListener != null) timeListener.onStartTimeChanged(timeText);
            }

            @Override
            public void onEndTimeChanged(String timeText) {
                if (timeListener != null) timeListener.onEndTimeChanged(timeText);
            }
        });

        // Only the hour part of the duration reaches the tick view; minutes are not used here.
        timerView.setBedtimeListener(new CircleAlarmTimerView.BedtimeListener() {
            @Override
            public void onDurationChanged(int hour, int minutes) {
                watchTicksView.updateColoredForProgress(hour);
            }
        });

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children before the margins below replace the tick view's
        // layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Each side gets 10% of the width, e.g. 40 px on a 400 px view; the top and bottom margins
        // also use the width.
        int margin = (int) (width * 0.1f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        watchTicksView.setLayoutParams(params);

        // Takes the spec sizes as given, whatever the measure mode.
        setMeasuredDimension(width, height);
    }


    public void setOnTimeChangedListener(TimePickerCallback listener) {
        // A null listener is ignored, so the previous one stays in place.
        if (listener != null) {
            timeListener = listener;
        }
    }

    public void setStartTime(ClockTime time) {
        timerView.setStartTime(time);
    }

    public void setEndTime(ClockTime time) {
        timerView.setEndTime(time);
    }

    public void setClockEventListener(AlarmScheduler listener) {
        timerView.setClockEventListener(listener);
    }

    public void refresh() {
        timerView.refresh();
    }

}
