/*
 * Stopwatch screen showing the elapsed time, a start/stop button, a lap/reset button and a list of
 * laps. All state lives in a StopwatchState fetched from the host MainActivity on each use, so it
 * outlives this fragment's views. Clicks change that state, redraw through updateDisplay and post
 * a StateChangeEvent. TickEvents received on the main thread while the fragment is started update
 * the time and the current lap. The list keeps one rule: its last entry is the lap in progress,
 * and completed laps go before it.
 */
package in.zalviza.alarmclock.stopwatch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StopwatchFragment extends Fragment {

    private RecyclerView lapList;

    private TextView startStopButton;
    private TextView lapButton;
    private TextView countDownText;
    RelativeLayout presetHeader;
    private LapAdapter lapAdapter;

    public StopwatchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_countdown, container, false);

        startStopButton = (TextView) rootView.findViewById(R.id.tvStartStop);
        lapButton = (TextView) rootView.findViewById(R.id.tvLaps);
        countDownText = (TextView) rootView.findViewById(R.id.tvCountDown);
        lapList = (RecyclerView) rootView.findViewById(R.id.rvLaps);
        lapList.setFocusable(false);
        presetHeader = (RelativeLayout) rootView.findViewById(R.id.llPresetHeader);
        setupClickListeners();
        updateDisplay();

        // reverseLayout is true, so position 0 sits at the bottom and the lap in progress, the
        // last entry, is at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        lapList.setLayoutManager(linearLayoutManager);

        lapAdapter = new LapAdapter(getStopwatch().getLaps());
        lapList.setAdapter(lapAdapter);
        if (getStopwatch().getLaps().size() > 0)
            lapList.scrollToPosition(getStopwatch().getLaps().size() - 1);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ticks arrive only between onStart and onStop; while the fragment is stopped, it does not
        // update the elapsed time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void updateDisplay() {

        State state = getStopwatch().getState();

        countDownText.setText(AlarmUtils.formatDuration(getStopwatch().getElapsedTime()));

        lapButton.setText(state.getLapLabel());
        startStopButton.setText(state.getStartLabel());

        lapButton.setTextColor(getResources().getColor(state.getLapTextColor()));
        startStopButton.setTextColor(getResources().getColor(state.getStartTextColor()));

        presetHeader.setVisibility(state.isPresetVisible() ? View.VISIBLE : View.GONE);
        lapButton.setVisibility(state.isLapVisible() ? View.VISIBLE : View.GONE);
    }

    private void setupClickListeners() {
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RUNNING goes to PAUSED; IDLE and PAUSED both go to RUNNING.
                if (getStopwatch().getState() == State.RUNNING)
                    setState(State.PAUSED);
                else
                    setState(State.RUNNING);
                EventBus.getDefault().post(new StateChangeEvent(getStopwatch().getState(), getStopwatch().getElapsedTime()));
            }
        });
        lapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While paused the lap button reads Reset: it empties the laps, zeroes the elapsed
                // time and lap start, and returns to IDLE.
                if (getStopwatch().getState() == State.PAUSED) {
                    getStopwatch().getLaps().clear();
                    lapAdapter.notifyDataSetChanged();
                    getStopwatch().setElapsedTime(0);
                    getStopwatch().setLapStart(0);
                    setState(State.IDLE);
                } else {
                    // Otherwise the finished lap is the elapsed time minus lapStart: elapsed 12000
                    // with lapStart 5000 gives a 7000 lap, and lapStart becomes 12000 for the next
                    // lap.
                    long lapDuration = getStopwatch().getElapsedTime() - getStopwatch().getLapStart();
                    getStopwatch().setLapStart(getStopwatch().getElapsedTime());
                    addLap(lapDuration);
                }
                EventBus.getDefault().post(new StateChangeEvent(getStopwatch().getState(), getStopwatch().getElapsedTime()));
            }
        });
    }

    /**
     * Set while addLap rewrites the list, so the tick handler leaves the lap rows alone during
     * that time.
     */
    boolean addingLap = false;

    private void addLap(long duration) {
        addingLap = true;
        // The number comes from the current size, which counts the lap in progress: with one
        // completed lap and one running, the new lap is #2.
        Lap lap = new Lap("#" + getStopwatch().getLaps().size(), AlarmUtils.formatDuration(duration), AlarmUtils.formatDuration(getStopwatch().getElapsedTime()),
                isFastest(duration), isSlowest(duration), duration);

        // The new lap is inserted just before the last entry, so the lap in progress stays last.
        getStopwatch().getLaps().add(getStopwatch().getLaps().size() - 1, lap);

        // Re-number laps again.
        renumberLaps();

        lapAdapter.notifyDataSetChanged();
        lapList.scrollToPosition(getStopwatch().getLaps().size() - 1);
        addingLap = false;
    }

    /**
     * Re-number laps again.
     */
    private void renumberLaps() {
        List<Lap> renumbered = new ArrayList<>();
        // Every completed lap is rebuilt with its flags recomputed against the updated list, since
        // a new lap can take fastest or slowest from an older one.
        for (int i = 0; i < getStopwatch().getLaps().size() - 1; i++) {
            Lap lap = getStopwatch().getLaps().get(i);
            renumbered.add(new Lap(lap.number, lap.getLapTime(), lap.getTotalTime(), isFastest(lap.getDuration()), isSlowest(lap.getDuration()), lap.getDuration()));
        }
        renumbered.add(getStopwatch().getLaps().get(getStopwatch().getLaps().size() - 1));

        // The lap in progress is kept as it is and renumbered to the list size; after the first
        // lap, the list holds #1 and a running #2.
        renumbered.get(renumbered.size() - 1).setNumber("#" + renumbered.size());
        getStopwatch().getLaps().clear();
        getStopwatch().getLaps().addAll(renumbered);
    }

    /**
     * Find if this lap is fastest or not.
     *
     * @param duration Duration of this lap.
     * @return true if this is faster than any of others.
     */
    private boolean isFastest(long duration) {
        try {
            // The loop stops before the last entry, the lap in progress. Ties count as fastest,
            // and with no completed laps the result is true.
            for (int i = 0; i < getStopwatch().getLaps().size() - 1; i++) {
                if (getStopwatch().getLaps().get(i).getDuration() < duration) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Find if this lap is slowest or not.
     *
     * @param duration Duration of this lap.
     * @return true if this is slower than any of others.
     */
    private boolean isSlowest(long duration) {
        try {
            for (int i = 0; i < getStopwatch().getLaps().size() - 1; i++) {
                if (getStopwatch().getLaps().get(i).getDuration() > duration) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ties count as slowest too; if no completed lap is slower, the result is true whenever
        // the list has any entry, even only the lap in progress.
        return getStopwatch().getLaps().size() > 0;
    }

    public void setState(State state) {
        getStopwatch().setState(state);
        updateDisplay();
    }

    private StopwatchState getStopwatch() {
        // The fragment must be attached to a MainActivity for this cast to succeed.
        return ((MainActivity) getActivity()).getStopwatch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeClockUpdated(TickEvent tick) {
        // The tick's elapsed time replaces the stored one, and the current lap is measured from
        // lapStart.
        getStopwatch().setElapsedTime(tick.elapsedTime);
        long lapDuration = getStopwatch().getElapsedTime() - getStopwatch().getLapStart();
        countDownText.setText(AlarmUtils.formatDuration(getStopwatch().getElapsedTime()));
        if (!addingLap) {
            // The first tick on an empty list creates the lap in progress as #1.
            if (getStopwatch().getLaps().isEmpty()) {
                Lap lap = new Lap("#" + (getStopwatch().getLaps().size() + 1), AlarmUtils.formatDuration(lapDuration),
                        AlarmUtils.formatDuration(getStopwatch().getElapsedTime()),
                        false, false, lapDuration);
                getStopwatch().getLaps().add(lap);

                lapAdapter.notifyDataSetChanged();
                lapList.scrollToPosition(getStopwatch().getLaps().size() - 1);
            } else {
                // Later ticks write the running times straight into the visible row of the last
                // entry, not into its Lap object, so the list is not rebound.
                View v = lapList.getLayoutManager().findViewByPosition(getStopwatch().getLaps().size() - 1);
                ((TextView) v.findViewById(R.id.tvCurrentLapTime)).setText(AlarmUtils.formatDuration(lapDuration));
                ((TextView) v.findViewById(R.id.tvTotalLapTime)).setText(AlarmUtils.formatDuration(getStopwatch().getElapsedTime()));
            }
        }
    }
}
