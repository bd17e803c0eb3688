/*
 * Shows the saved alarms in a vertical list backed by AlarmListViewModel, plus an empty-state text
 * and a one-shot Lottie tick animation. The adapter is given the view model's own list object, so
 * after loadAlarms refills that list in place, notifyDataSetChanged is enough to show the change.
 * While the fragment is started it listens on the default EventBus. Bottom-sheet position changes
 * switch the empty-state wording and fade it in or out. An AlarmSetEvent plays a delete or done
 * tick, may reload the list, and updates the empty state. Tapping the empty-state text posts an
 * AlarmEvent with no alarm.
 */
package in.zalviza.alarmclock.alarms;

import android.animation.Animator;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.airbnb.lottie.LottieAnimationView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.databinding.AlarmsListBinding;
import in.zalviza.alarmclock.events.AlarmSetEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link Fragment} that lists the saved alarms
 */
public class ActiveAlarmsFragment extends Fragment {
    AlarmListViewModel viewModel;

    TextView noAlarmText;
    NestedScrollView alarmScrollView;
    RecyclerView alarmList;
    AlarmAdapter adapter;
    LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_active_alarms, container, false);
        AlarmsListBinding binding = DataBindingUtil.bind(view);
        // The view model loads alarms from the database in its constructor, so the list is already
        // filled when the adapter is created below.
        viewModel = new AlarmListViewModel();

        getArguments();

        binding.setViewModel(viewModel);

        alarmList = view.findViewById(R.id.rvAlarms);
        noAlarmText = view.findViewById(R.id.tvNoAlarm);
        alarmScrollView = view.findViewById(R.id.nsActiveAlarms);
        animationView = view.findViewById(R.id.laActiveAlarms);

        // Must run after viewModel is created, because the adapter wraps viewModel.getAlarms().
        setupRecyclerView(alarmList);

        if (viewModel.getAlarms().size() == 0) {
            noAlarmText.setVisibility(View.VISIBLE);
        } else {
            noAlarmText.setVisibility(View.GONE);
        }
        // A Handler built with no arguments uses the calling thread's looper, which here is the
        // main thread; three seconds later the list is scrolled back to its first item.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alarmList.scrollToPosition(0);
            }
        }, 3000);

        noAlarmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts an AlarmEvent whose alarm is null; this fragment does not subscribe to
                // that event itself.
                EventBus.getDefault().post(new AlarmEvent(null));
            }
        });

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between onStart and onStop, so its views already exist
        // whenever a handler runs.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomSheetEvent(PositionHolder positionHolder) {
        // Acts only while the empty-state text is showing; when alarms are present, this block is
        // skipped.
        if (noAlarmText != null && noAlarmText.getVisibility() == View.VISIBLE) {
            // Any other state hides the text through alpha only, and it stays VISIBLE.
            if (positionHolder.value == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                // From API 24 (N), fromHtml takes a mode flag; older versions use the deprecated
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noAlarmText.setText(Html.fromHtml("Click \"<font color=#FECE02> + </font>\" To Add.", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    //noinspection deprecation
                    noAlarmText.setText(Html.fromHtml("Click \"<font color=#FECE02> + </font>\" To Add."), TextView.BufferType.SPANNABLE);

                }
                noAlarmText.animate().alpha(1).setDuration(300).start();
            } else if (positionHolder.value == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
                noAlarmText.setText("No Additional Alarms");
                noAlarmText.animate().alpha(1).setDuration(300).start();
            } else
                noAlarmText.setAlpha(0f);
        }
        // On collapse, a non-empty list is scrolled back to the top of the enclosing
        // NestedScrollView.
        if (positionHolder.value == ViewPagerBottomSheetBehavior.STATE_COLLAPSED && alarmList != null && adapter != null) {
            if (viewModel.getAlarms().size() > 0) {
                alarmScrollView.scrollTo(0, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmSetEvent(AlarmSetEvent event) {
        // A null message plays the delete animation (100). A message plays the done animation
        // (101).
        if (event.message == null)
            playTickAnimation(100);
        else
            playTickAnimation(101);
        // The list is reloaded only for a non-null message. The empty-state check below always runs
        // on the current list.
        if (adapter != null && event.message != null) {
            viewModel.loadAlarms();
            adapter.notifyDataSetChanged();
        }
        if (viewModel.getAlarms().size() == 0) {
            noAlarmText.setVisibility(View.VISIBLE);
        } else {
            noAlarmText.setVisibility(View.GONE);
        }
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlarmAdapter(viewModel.getAlarms());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off here, which leaves scrolling to the enclosing
        // NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);

    }

    // 100 plays the delete animation, 101 the done animation
    private void playTickAnimation(int animationType) {
        animationView.setVisibility(View.VISIBLE);
        // Clears any earlier view animation before a new Lottie file is loaded.
        animationView.clearAnimation();
        switch (animationType) {
            case 100:
                animationView.setAnimation("delete_tick.json");
                break;
            case 101:
                animationView.setAnimation("done_tick.json");
                break;
            // Any other value falls back to the done animation.
            default:
                animationView.setAnimation("done_tick.json");

        }
        // Plays once; the end callback below then hides the view again.
        animationView.loop(false);
        animationView.playAnimation();
        // The listener of the previous play is dropped, so each play has one.
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Deleting in the adapter is turned off while a tick plays, and turned back on
                // when the tick ends or is cancelled.
                adapter.setDeleteEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                adapter.setDeleteEnabled(true);
                animationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                adapter.setDeleteEnabled(true);
                animationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
