/*
 * Drives a countdown for one task: a time bar shrinks and a text timer counts down while the user
 * picks Done or Missed, and the chosen or timed-out outcome plays a colored result bar before
 * running the caller's callback. startTask first refills the time bar, then starts the shrink
 * animation and a CountDownTimer, whose ticks may play a tick sound and update the text. showDone
 * and showMissed stop the countdown, replace the buttons with a label that scales in, and hand off
 * to showResult, whose finished flag lets only the first outcome run its callback.
 */
package in.zalviza.alarmclock.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.utils.SoundPlayer;
import in.zalviza.alarmclock.utils.WidthAnimator;

public class TaskTimerView extends RelativeLayout {

    View timeBar;
    View answerBar;
    LinearLayout infoContainer;
    RelativeLayout barsContainer;
    TextView timerText, taskNameText, missedText, doneText, completeInfoText;
    ImageView muteIcon;
    CountDownTimer countDownTimer;
    private int screenWidth = 1300;
    boolean muted = false;
    private Runnable onDoneAction, onMissedAction, onTimeoutAction;

    /**
     * Set by the first result and never cleared here, so a later Done, Missed or timeout runs no
     * callback.
     */
    boolean finished = false;

    public TaskTimerView(Context context) {
        super(context);
        initViews();
    }

    public TaskTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TaskTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TaskTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_task_timer, this);

        infoContainer = (LinearLayout) view.findViewById(R.id.rlTaskInfoContainer);
        barsContainer = (RelativeLayout) view.findViewById(R.id.llBars);
        timeBar = view.findViewById(R.id.progressBarTime);
        answerBar = view.findViewById(R.id.progressBarAnswer);
        timerText = (TextView) view.findViewById(R.id.tvTaskTimer);
        taskNameText = (TextView) view.findViewById(R.id.tvTaskName);
        missedText = (TextView) view.findViewById(R.id.tvTaskMissed);
        doneText = (TextView) view.findViewById(R.id.tvTaskDone);
        completeInfoText = (TextView) view.findViewById(R.id.tvCompleteInfo);
        muteIcon = (ImageView) view.findViewById(R.id.ivMuteTick);
        muteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting only changes the tick volumes chosen in onCountdownTick; ticks under
                // eleven seconds still play.
                muted = !muted;
                int res = muted ? R.drawable.muted_icon : R.drawable.unmuted_icon;
                muteIcon.setImageDrawable(getResources().getDrawable(res));
            }
        });
    }

    /**
     * seconds also sets the shrink duration, so a 180 second task shrinks the bar over 180000 ms
     * while the text starts at "03m 00s".
     */
    public void startTask(final int seconds, String taskName, final Runnable onDone, final Runnable onMissed, final Runnable onTimeout) {
        taskNameText.setText(taskName);

        setProgressBarReady(new Runnable() {
            @Override
            public void run() {
                // A Done or Missed tap during the refill has already given the result.
                if (finished) return;
                //start time bar
                WidthAnimator.animateWidth(timeBar, 0, seconds * 1000);

                //start countdown
                startCountdown(seconds, onTimeout);
            }
        });

        timerText.setText(formatTime(seconds));

        //setup button actions
        onDoneAction = onDone;
        onMissedAction = onMissed;
        onTimeoutAction = onTimeout;

        missedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMissed(onMissed);
            }
        });
        doneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDone(onDone);
            }
        });
    }

    private void startCountdown(int seconds, final Runnable onFinished) {
        // Cancels any earlier timer first so a restart never leaves two timers ticking; onFinish
        // forces "00m 00s" and then treats the timeout as missed.
        cancelCountdown();
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onCountdownTick(0);
                showMissed(onFinished);
            }
        }.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void onCountdownTick(long millisUntilFinished) {
        // Division floors, so 9500 ms left reads as 9 seconds and falls in the loud tick range.
        int secondsLeft = (int) (millisUntilFinished / 1000);
        // Under eleven seconds a tick always plays, at 0.5 when muted and 0.8 otherwise; earlier
        // ticks play at 0.4 only when unmuted.
        if (secondsLeft < 11) {
            float muteVolume = muted ? 0.5f : 0.8f;
            SoundPlayer.getInstance().play(getContext(), R.raw.watchtick, muteVolume);
        } else if (!muted) {
            SoundPlayer.getInstance().play(getContext(), R.raw.watchtick, 0.4f);
        }
        timerText.setText(formatTime(secondsLeft));
    }

    private String formatTime(int totalSeconds) {
        // Pads each part to two digits: 65 seconds gives "01m 05s" and 600 gives "10m 00s";
        // minutes are never folded into hours.
        String seconds = totalSeconds % 60 < 10 ? "0" + (totalSeconds % 60) : (totalSeconds % 60) + "";
        String minutes = totalSeconds / 60 < 10 ? "0" + (totalSeconds / 60) : (totalSeconds / 60) + "";
        return minutes + "m " + seconds + "s";
    }

    /**
     * Fills the time bar to full width over 450 ms and shrinks the answer bar to zero over 10 ms,
     * then runs onReady once the fill ends.
     */
    public void setProgressBarReady(final Runnable onReady) {
        timeBar.setBackgroundColor(0xfffece02);
        int width = barsContainer.getWidth();
        answerBar.clearAnimation();
        DisplayMetrics display = getResources().getDisplayMetrics();
        // Before layout the container width is still zero, so the screen width stands in for the
        // full bar.
        if (width <= 0) width = display.widthPixels;
        WidthAnimator.animateWidth(answerBar, 0, 10);
        WidthAnimator.animateWidth(timeBar, width == 0 ? 1300 : width, 450, new WidthAnimator.OnEndListener() {
            @Override
            public void onEnd() {
                if (onReady != null) onReady.run();
            }
        });
    }

    /**
     * Used for both a Missed tap and a timeout; the label scales from the zero set in hideActions
     * up to full size with a slight overshoot.
     */
    public void showMissed(final Runnable onMissed) {
        cancelCountdown();
        hideActions();
        timerText.setText("Missed!");
        timerText.setTextColor(getResources().getColor(R.color.task_timer_bar_missed));
        timerText.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator(1.2f)).start();

        showResult(false, onMissed);
    }

    private void hideActions() {
        doneText.setVisibility(GONE);
        missedText.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the info text's space in the layout while it is hidden.
        completeInfoText.setVisibility(INVISIBLE);
        timerText.setScaleX(0);
        timerText.setScaleY(0);
    }

    public void showDone(final Runnable onDone) {
        cancelCountdown();
        hideActions();
        timerText.setText("Task Done!");
        timerText.setTextColor(getResources().getColor(R.color.task_timer_bar_done));
        timerText.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator(1.2f)).start();
        showResult(true, onDone);
    }

    /**
     * result picks the bar color; the answer bar grows to the container width over 700 ms, and the
     * callback runs one second after that through a Handler on the thread that called showResult.
     */
    private void showResult(boolean result, final Runnable onComplete) {
        if (finished) return;
        finished = true;
        //show answerBar
        answerBar.setVisibility(VISIBLE);
        timeBar.setVisibility(INVISIBLE);

        int width = barsContainer.getWidth();
        int color = result ? 0xff009688 : 0xffbf6307;

        answerBar.setBackgroundColor(color);
        // A zero width, as before layout, falls back to 1300 pixels.
        WidthAnimator.animateWidth(answerBar, width == 0 ? 1300 : width, 700, new WidthAnimator.OnEndListener() {
            @Override
            public void onEnd() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onComplete != null) onComplete.run();
                    }
                }, 1000);
            }
        });
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

}
