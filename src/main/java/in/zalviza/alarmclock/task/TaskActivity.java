/*
 * Runs a timed task screen raised by an alarm: it wakes and lights the screen, shows over the lock
 * screen, and blurs the content behind a TaskTimerView. The alarm id in the launching intent,
 * together with stored user data, picks the task name and a morning flag, and the activity builds
 * done and missed actions that record the task through TaskDbHandler with a status code before
 * closing. These actions go to the timer with a 180 second limit. An unknown or missing id, or no
 * stored user data, closes the screen at once.
 */
package in.zalviza.alarmclock.task;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.onboarding.OnboardingData;

public class TaskActivity extends Activity {

    public static final String TAG = "TaskActivity";
    TaskTimerView timerView;
    BlurView blurView;
    Runnable doneAction, missedAction;

    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is held from here until onDestroy releases it, keeping the screen bright while
        // the activity lives; ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and
        // ON_AFTER_RELEASE keeps it on briefly after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "AlarmActivity");

        wakeLock.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_task);

        timerView = (TaskTimerView) findViewById(R.id.taskTimerView);
        setupBlur();
        // Must follow setContentView and the timer lookup, because processing the intent starts
        // the task on timerView right away.
        processAlarmIntent();
    }

    private void processAlarmIntent() {
        Bundle extras = getIntent().getExtras();
        OnboardingData userData = AlarmUtils.loadUserData(this);
        if (extras != null && extras.containsKey("KEY_ALARM_ID") && userData != null)
            switch (extras.getInt("KEY_ALARM_ID")) {
                case 1557:
                    setupTaskActions(userData.statusText, false, 1557);
                    // Missed and timeout share one action, so running out of time is recorded the
                    // same way as tapping Missed.
                    timerView.startTask(180, userData.statusText,
                            doneAction, missedAction, missedAction);
                    break;

                case 1558:
                    setupTaskActions(userData.alarmName, true, 1558);
                    timerView.startTask(180, userData.alarmName,
                            doneAction, missedAction, missedAction);
                    break;

                default:
                    closeActivity(); //close activity for an unknown alarm id

            }
        else closeActivity();//close activity if no data provided
    }

    /**
     * Both runnables capture this alarm's name and morning flag and differ only in the status
     * passed to addTask: 2 after done, 3 after missed or timeout.
     */
    public void setupTaskActions(final String taskName, final boolean isMorning, final int alarmId) {
        doneAction = new Runnable() {
            @Override
            public void run() {
                TaskDbHandler.addTask(TaskActivity.this, taskName, isMorning, 2);
                closeActivity();
            }
        };

        missedAction = new Runnable() {
            @Override
            public void run() {
                TaskDbHandler.addTask(TaskActivity.this, taskName, isMorning, 3);
                closeActivity();
            }
        };
    }


    private void setupBlur() {
        blurView = (BlurView) findViewById(R.id.blurView);

        float radius = 20;

        View decorView = getWindow().getDecorView();
        //Activity's root View
        ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);

        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView)
                .setWindowBackground(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(radius);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        timerView.cancelCountdown();
        wakeLock.release();
        super.onDestroy();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        //prevent back-press
    }
}
