/*
 * Shows the ringing alarm full screen over the lock screen and turns the user's choice into
 * snooze, stop or a follow-up task. onCreate takes a bright wake lock and reads the alarm id, type
 * and bedtime flag from the intent extras. It then builds one of three layouts: timer finished,
 * bedtime sleep flow, or general alarm. In the bedtime flow, alarmState 1 is the wake-up screen
 * and 2 is a bedtime or morning task prompt built from a JSON model in Prefs, and stopAlarm can
 * move from 1 to 2 in place. Each exit plays a circular reveal from the pressed button and acts in
 * the reveal's end callback.
 */
package in.zalviza.alarmclock.alarmhandlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarmhandlers.events.AlarmServiceKilledEvent;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.database.TaskDbHandler;
import in.zalviza.alarmclock.onboarding.OnboardingData;
import in.zalviza.alarmclock.task.TaskActivity;
import in.zalviza.alarmclock.ui.ColorTheme;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

import io.codetail.animation.ViewAnimationUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlarmActivity extends Activity {
	public static final String TAG = "AlarmActivity";

	ImageView backgroundView;
	TextView titleView;
	TextView snoozeText;
	TextView wakeText;
	ImageView snoozeIcon;
	ImageView wakeIcon;
	ImageView landscapeImage;
	TextView reminderText;
	TextView timeText;

	RelativeLayout contentLayout;
	LinearLayout snoozeLayout;
	LinearLayout stopLayout;
	View revealView;

	private boolean isBedtimeSleep;
	/**
	 * Bedtime flow screen: 1 is the wake-up screen and 2 is the task prompt; showState does
	 * nothing for other values. It stays 1 when the intent has no KEY_ALARM_STATE extra.
	 */
	private int alarmState = 1;
	private int alarmId;
	AlarmType alarmType = AlarmType.GENERAL_ALARM;
	/**
	 * Created only by startTimeout after stopAlarm moves to state 2. dismissAlarm, openTask and
	 * onDestroy cancel it when set.
	 */
	CountDownTimer timeoutTimer;

	RelativeLayout snoozeContainer;
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
		// keeps it lit briefly after release. The lock has no timeout, so the release in onDestroy
		// is what ends it.
		this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, TAG);
		this.wakeLock.acquire();

		// Lets this activity appear above the keyguard so the alarm can be answered without
		// unlocking.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ColorTheme.getTheme(0).statusBarColor);
		}

		// Marks the alarm screen as showing, both in a static flag and in Prefs; onUserLeaveHint
		// clears both.
		QuickAlarmApp.isAlarmReady = true;
		Prefs.putBoolean(this, "IS_ALARM_ACTIVITY_ON", true);

		setContentView(R.layout.activity_alarm);

		backgroundView = (ImageView) findViewById(R.id.ivAlarmBackground);
		titleView = (TextView) findViewById(R.id.tvAlarmTitle);
		snoozeText = (TextView) findViewById(R.id.tvSnooze);
		wakeText = (TextView) findViewById(R.id.tvWake);

		snoozeIcon = (ImageView) findViewById(R.id.ivSnooze);
		wakeIcon = (ImageView) findViewById(R.id.ivWake);
		landscapeImage = (ImageView) findViewById(R.id.ivBack);

		reminderText = (TextView) findViewById(R.id.tvBedTimeReminders);
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
		snoozeLayout = (LinearLayout) findViewById(R.id.llSnooze);
		stopLayout = (LinearLayout) findViewById(R.id.llStopAlarm);
		revealView = findViewById(R.id.vwReveal);

		timeText = (TextView) findViewById(R.id.tvAlarmTime);
		snoozeContainer = (RelativeLayout) findViewById(R.id.rlSnooze);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isBedtimeSleep = bundle.getBoolean("IS_BEDTIME_SLEEP_ALARM");
			alarmId = bundle.getInt("KEY_ALARM_ID");

			if (bundle.containsKey("ALARM_SERVICE_TYPE_KEY")) {
				// The extra is an ordinal into AlarmType.values(); a value outside that range
				// throws ArrayIndexOutOfBoundsException.
				alarmType = AlarmType.values()[bundle.getInt("ALARM_SERVICE_TYPE_KEY")];
			}

		}
		Calendar now = Calendar.getInstance();
		// A 12-hour time with spaces around the colon, e.g. 07 : 05 AM.
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
		String formattedTime = timeFormat.format(now.getTime());
		timeText.setText(formattedTime);

		// The timer check comes first, so a timer alarm never gets the bedtime layout even when
		// the bedtime flag is set.
		if (alarmType == AlarmType.TIMER) {
			Glide.with(this).load(R.drawable.landscape_morning).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(landscapeImage);
			wakeText.setText("Stop alarm");

			reminderText.setText(formattedTime);
			reminderText.setPadding(0, AlarmUtils.dpToPx(15, getResources()), 0, 0);
			// INVISIBLE hides the snooze control but keeps its space in the layout.
			snoozeContainer.setVisibility(View.INVISIBLE);

			timeText.setText("Timer Finished");
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36f);

		} else if (isBedtimeSleep) {
			// The two-argument fromHtml exists from API 24; older devices use the one-argument
			// form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				titleView.setText(Html.fromHtml("<font color=#99000000>A <b>perfect day</b> starts with a <b>perfect morning</b>!</font>", Html.FROM_HTML_MODE_LEGACY));
			} else {
				titleView.setText(Html.fromHtml("<font color=#99000000>A <b>perfect day</b> starts with a <b>perfect morning</b>!</font>"));
			}

			if (bundle != null && bundle.containsKey("KEY_ALARM_STATE")) {
				alarmState = bundle.getInt("KEY_ALARM_STATE", 1);
			}

			showState(alarmState);

		} else {
			Glide.with(this).load(R.drawable.landscape_morning).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(landscapeImage);
			wakeText.setText("Stop alarm");

			reminderText.setText("Alarm");
			reminderText.setPadding(0, AlarmUtils.dpToPx(15, getResources()), 0, 0);

		}

		// A two-colour translucent gradient running right to left, with square corners, drawn
		// behind the content.
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[] { 0xDDD4F7FD, 0xDDE8DCF4 });
		shape.setCornerRadius(0);
		backgroundView.setBackgroundDrawable(shape);
	}

	/**
	 * State 1 sets the wake-up label and morning image. State 2 parses the bedtime JSON stored
	 * under KEY_BED_TIME and passes it to showBedtime, or dismisses when nothing is stored. When
	 * this runs from onCreate, the views are not attached yet, so a dismiss here finishes without
	 * animation.
	 */
	private void showState(int alarmState) {
		if (alarmState == 1) {
			reminderText.setText("Wake Up Time");

			Glide.with(this).load(R.drawable.landscape_morning).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(landscapeImage);

		} else if (alarmState == 2) {
			String json = Prefs.getString(this, "KEY_BED_TIME");

			if (!TextUtils.isEmpty(json)) {
				BedtimeModel bedtimeModel = new Gson().fromJson(json, BedtimeModel.class);
				showBedtime(bedtimeModel);

			} else {
				dismissAlarm();
			}
		}
	}

	/**
	 * Dismisses when the model or the onboarding data is null; beyond that null check, the model's
	 * fields are not read here. The alarm id picks the branch: the bedtime reminder uses the
	 * evening image and data.statusText, and any other id uses the morning image and
	 * data.alarmName. Both then restyle the buttons as a "Not today" / "Sure!" prompt.
	 */
	private void showBedtime(BedtimeModel bedtimeModel) {
		if (bedtimeModel != null) {
			OnboardingData data = AlarmUtils.loadUserData(this);
			if (data != null) {
				String motivationText;
				int taskIconRes;

				if (isBedtimeAlarm()) {
					Glide.with(this).load(R.drawable.landscape_evening).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(landscapeImage);
					reminderText.setText("Bedtime Reminder");
					motivationText = AlarmUtils.getMotivationText(data.statusText, true);
					taskIconRes = AlarmUtils.getTaskIconRes(data.statusText);
					timeText.setText(data.statusText);
				} else {
					Glide.with(this).load(R.drawable.landscape_morning).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(landscapeImage);
					reminderText.setText("Morning Task");
					motivationText = AlarmUtils.getMotivationText(data.alarmName, false);
					taskIconRes = AlarmUtils.getTaskIconRes(data.alarmName);
					timeText.setText(data.alarmName);
				}

				wakeIcon.setImageResource(taskIconRes);
				snoozeText.setText("Not today");
				snoozeIcon.setVisibility(View.GONE);
				snoozeText.setTextSize(14);
				wakeText.setTextSize(14);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snoozeText.getLayoutParams();
				// Swaps bottom alignment for centring so the label sits in the middle of its
				// parent once the snooze icon is gone.
				params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				snoozeText.setLayoutParams(params);

				wakeText.setText("Sure!");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					titleView.setText(Html.fromHtml(motivationText, Html.FROM_HTML_MODE_LEGACY));
				} else {
					titleView.setText(Html.fromHtml(motivationText));
				}
			} else {
				dismissAlarm();
			}
		} else {
			dismissAlarm();
		}
	}

	// 1557 is the id used for the bedtime reminder alarm
	private boolean isBedtimeAlarm() {
		return alarmId == 1557;
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving through Home or the app switcher clears the showing flags and finishes the
		// screen. It does not call AlarmScheduler, so the alarm service is neither stopped nor
		// snoozed here.
		Prefs.putBoolean(this, "IS_ALARM_ACTIVITY_ON", false);
		QuickAlarmApp.isAlarmReady = false;

		super.onUserLeaveHint();
		closeActivity();
	}

	/**
	 * Back is ignored, so the screen is left through the snooze or stop controls, or by leaving
	 * the app.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the wake lock taken in onCreate, and ends the auto-dismiss so that it cannot
		// stop a later alarm.
		this.wakeLock.release();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	/**
	 * General and timer alarms simply dismiss. In the bedtime flow at state 1 with onboarding
	 * data, the task is recorded. vibrateOn then chooses between moving to state 2 (recorded with
	 * 3) and a plain dismiss (recorded with 1). In state 2, or when the data is null, it opens
	 * TaskActivity for this alarm instead.
	 */
	public void stopAlarm(View view) {
		OnboardingData data = AlarmUtils.loadUserData(this);

		if (isBedtimeSleep) {
			if (alarmState == 1 && isBedtimeSleep && data != null) {
				if (data.vibrateOn) {
					TaskDbHandler.addTask(getApplicationContext(), data.alarmName, true, 3);
					// Stops the alarm service while the activity stays open to show the state 2
					// prompt.
					AlarmScheduler.stopAlarmService(this);
					alarmState = 2;
					// The green reveal covers the screen and the state 2 layout is built
					// underneath it. After 500 ms the reveal shrinks back, its view is hidden and
					// the 30-second auto-dismiss starts.
					showStopReveal(new Runnable() {
						@Override
						public void run() {
							showState(alarmState);

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									hideStopReveal(new Runnable() {
										@Override
										public void run() {
											revealView.setVisibility(View.INVISIBLE);
											startTimeout();
										}
									});
								}
							}, 500);
						}
					});

				} else {
					TaskDbHandler.addTask(getApplicationContext(), data.alarmName, true, 1);
					dismissAlarm();
				}
			} else {
				openTask(alarmId);
			}

		} else {
			dismissAlarm();
		}
	}

	private void startTimeout() {
		// Runs for 30000 ms with 1000 ms ticks. The ticks do nothing; only onFinish matters, and
		// it dismisses the prompt if the user has not answered within 30 seconds.
		timeoutTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				dismissAlarm();
			}
		};

		timeoutTimer.start();
	}

	/**
	 * Each case plays the orange reveal first. A non-bedtime alarm is snoozed with false, and a
	 * bedtime alarm at state 1 with true. At state 2 the button reads "Not today" and only closes
	 * the screen, with nothing rescheduled.
	 */
	public void snoozeAlarm(View view) {
		if (!isBedtimeSleep) {
			showSnoozeReveal(new Runnable() {
				@Override
				public void run() {
					AlarmScheduler.snoozeAlarm(AlarmActivity.this, alarmId, false);
					closeActivity();
				}
			});
		}

		else if (alarmState == 1) {
			showSnoozeReveal(new Runnable() {
				@Override
				public void run() {
					AlarmScheduler.snoozeAlarm(AlarmActivity.this, alarmId, true);
					Log.i(TAG, "Snooze Called");
					closeActivity();
				}
			});
		} else {
			showSnoozeReveal(new Runnable() {
				@Override
				public void run() {
					closeActivity();
				}
			});
		}
	}

	/**
	 * Plays the green reveal, then stops the alarm service, cancels any auto-dismiss timer and
	 * finishes. Reached from onCreate through showState, the reveal is skipped and this runs at
	 * once.
	 */
	private void dismissAlarm() {
		showStopReveal(new Runnable() {
			@Override
			public void run() {
				// Alarm has been stopped
				// Turn off the alarm and finish activity
				AlarmScheduler.stopAlarmService(AlarmActivity.this);

				if (timeoutTimer != null) {
					timeoutTimer.cancel();
				}

				closeActivity();
			}
		});
	}

	/**
	 * Grows the green overlay from the stop button; hideStopReveal uses the same colour and centre
	 * but shrinks it back.
	 */
	private void showStopReveal(final Runnable onEnd) {
		revealView.setVisibility(View.VISIBLE);
		revealView.setBackgroundColor(getResources().getColor(R.color.strongGreen));
		animateReveal(stopLayout, revealView, 450, true, onEnd);
	}

	private void hideStopReveal(final Runnable onEnd) {
		revealView.setVisibility(View.VISIBLE);
		revealView.setBackgroundColor(getResources().getColor(R.color.strongGreen));
		animateReveal(stopLayout, revealView, 450, false, onEnd);
	}

	private void showSnoozeReveal(final Runnable onEnd) {
		revealView.setVisibility(View.VISIBLE);
		revealView.setBackgroundColor(getResources().getColor(R.color.orange));
		animateReveal(snoozeLayout, revealView, 450, true, onEnd);
	}

	private void closeActivity() {
		finish();
		// Replaces the default closing transition with a fade; it is called right after finish().
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Ends the alarm like dismissAlarm, then starts TaskActivity with the alarm id and
	 * KEY_IS_FOR_TASK set before finishing this screen.
	 */
	private void openTask(final int alarmId) {
		showStopReveal(new Runnable() {
			@Override
			public void run() {
				// Alarm has been stopped
				// Turn off the alarm and finish activity
				AlarmScheduler.stopAlarmService(AlarmActivity.this);

				if (timeoutTimer != null) {
					timeoutTimer.cancel();
				}

				Intent intent = new Intent(AlarmActivity.this, TaskActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_ALARM_ID", alarmId);
				bundle.putBoolean("KEY_IS_FOR_TASK", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}

	private void animateReveal(View startView, View revealView, long duration, boolean open, final Runnable onEnd) {
		// The centre is the middle of startView in its parent's coordinates. The radius is the
		// larger side of revealView; for a 1080 by 1920 view it is 1920.
		int cx = (startView.getLeft() + startView.getRight()) / 2;
		int cy = (startView.getTop() + startView.getBottom()) / 2;
		int finalRadius = Math.max(revealView.getWidth(), revealView.getHeight());

		// Before both views are attached, as when onCreate dismisses the alarm, no animation runs
		// and onEnd is called at once.
		if (!startView.isAttachedToWindow() || !revealView.isAttachedToWindow()) {
			if (onEnd != null) {
				onEnd.run();
			}
			return;
		}

		Animator animator;

		// Opening grows the circle from 0 to finalRadius; closing shrinks it from finalRadius to
		// 0.
		if (open) {
			animator = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, 0, finalRadius);
		} else {
			animator = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, finalRadius, 0);
		}
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(duration);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (onEnd != null) {
					onEnd.run();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts only from onStart to onStop, so an AlarmServiceKilledEvent posted
		// while the screen is stopped is not received.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onAlarmServiceKilled(AlarmServiceKilledEvent event) {
		closeActivity();
	}
}
