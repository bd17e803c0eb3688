/*
 * Runs the nap timer screen, which has a circular seek bar that sets the duration, a three-column
 * grid of saved presets and a wave view whose level follows the remaining time. The countdown
 * itself lives in TimerService: onStart both starts and binds it so it outlives the screen, and
 * onStop unbinds and forgets it. In between, EventBus links the parts. View-model events
 * (NapItemPair, NapItemHolder) become service calls, and service events (NapTimeRange ticks,
 * NapStateTime changes) update the status text, wave level and button label. Service calls check
 * for null because the binding connects asynchronously.
 */
package in.zalviza.alarmclock.napalarm;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.reveal.RevealAnimation;
import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.databinding.NapAlarmsBinding;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.napalarm.events.NapAlarmAdded;
import in.zalviza.alarmclock.napalarm.events.NapAlarmDeleted;
import in.zalviza.alarmclock.napalarm.model.NapItemHolder;
import in.zalviza.alarmclock.napalarm.model.NapItemPair;
import in.zalviza.alarmclock.napalarm.model.NapStateTime;
import in.zalviza.alarmclock.napalarm.model.NapTimeRange;
import in.zalviza.alarmclock.ui.CircularSeekBar;

import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerFragment extends Fragment {

    CircularSeekBar timeBar;

    NestedScrollView scrollView;

    RecyclerView alarmList;

    NapAlarmsBinding binding;

    /**
     * The same list object that is handed to NapAdapter; refreshAlarms refills it in place.
     */
    List<NapAlarmItem> alarms;

    NapAdapter adapter;


    NapAlarmViewModel viewModel;

    /**
     * Set by the connection callbacks; the event handlers check the service field, not this flag.
     */
    boolean bound = false;

    /**
     * Null until onServiceConnected runs, and reset to null in onStop, so the next onStart starts
     * and binds the service again.
     */
    TimerService service;
    private WaveLoadingView waveView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timer_fragment, container, false);


        binding = DataBindingUtil.bind(view);



        viewModel = new NapAlarmViewModel(getActivity());

        //if revealsettings is supplied, use it
        if (getArguments() != null) {
            // Arguments are read only for reveal settings, and the dashboard background color is
            // passed for both color parameters.
            RevealAnimation.startRevealAnimation(getContext(), view, getArguments().getParcelable("ARG_REVEAL_SETTINGS"), getActivity().getResources().getColor(R.color.dashboard_background), getActivity().getResources().getColor(R.color.dashboard_background));
        }

        binding.setNapAlarm(viewModel);

        timeBar = view.findViewById(R.id.napTimeBar);
        // Only progress changes are handled. Each change, whether from the user or set in code, is
        // converted to minutes and applied to the timer view model's item and label.
        timeBar.setOnSeekBarChangeListener(new CircularSeekBar.CircularSeekBarListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {

                viewModel.timerViewModel.onProgressChanged(progress);
            }

            @Override
            public void onStopTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTouch(CircularSeekBar seekBar) {

            }
        });

        alarmList = view.findViewById(R.id.rvNapAlarms);
        scrollView = view.findViewById(R.id.scrollViewParent);

        alarmList.setFocusable(false);

        alarmList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        alarms = viewModel.loadNapAlarms();

        // A null result becomes an empty list, so the adapter has a list to size and refreshAlarms
        // has one to refill.
        if (alarms == null) {
            alarms = new ArrayList<>();
        }
        adapter = new NapAdapter(alarms);

        alarmList.setAdapter(adapter);

        resizeViews(view);

        return view;

    }

    /**
     * Makes the seek bar a square 90% of the screen width, and makes the wave view smaller by the
     * pixel size of 54 on each side so it sits inside the ring. On a 1080-pixel-wide screen the
     * bar is 972 pixels. It also stores the wave view for updateProgress and updateForState.
     */
    private void resizeViews(View view) {


        //global sizes;
        int glSize = (int) (getScreenWidth() * 0.90f);

        CircularSeekBar seekBar = view.findViewById(R.id.napTimeBar);
        waveView = view.findViewById(R.id.timerWave);

        ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
        Log.i("TimerFragment", layoutParams.height + " " + glSize);
        layoutParams.width = glSize;
        layoutParams.height = glSize;
        seekBar.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams waveParams = waveView.getLayoutParams();
        waveParams.height = glSize - AlarmUtils.dpToPx(54, getResources());
        waveParams.width = glSize - AlarmUtils.dpToPx(54, getResources());
        waveView.setLayoutParams(waveParams);

    }


    private int getScreenWidth() {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        return displayMetrics.widthPixels;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // With no service yet, it first starts the service with no alarm, so no id extra is sent
        // and no countdown begins; the service is now started, so it survives unbinding. It then
        // binds to reach it. When a service is already held, the UI is synced to its current
        // state.
        if(service == null){
            TimerLauncher.startNap(getActivity(), null); //trigger the service start
            bindTimerService();
        }else{
            TimerState ts = service.getState();
            if(ts != null){
                updateForState(ts);
            }
        }



    }

    /**
     * Only an IDLE service is stopped; a running nap keeps going after unbinding because the
     * service was started, not only bound. A binding that has not connected yet is dropped too, and
     * the service is forgotten, so onStart starts and binds it again. Any exception, such as
     * unbinding a connection that is not registered, is ignored.
     */
    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);

        if (viewModel != null) {
            viewModel.setLabel("TimerFragment");
        }

        try {
            if (service != null && service.getState() == TimerState.IDLE) {
                service.stopSelf();
            }
            getActivity().unbindService(connection);
        }catch (Exception e){}
        service = null;


    }

    /**
     * Both list events only reload the presets, and they are ignored until onCreateView has
     * created the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNapAlarmDeleted(NapAlarmDeleted receivedObject) {
        if (viewModel == null) return;

        refreshAlarms();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNapAlarmAdded(NapAlarmAdded receivedObject) {
        if (viewModel == null) return;

        refreshAlarms();

    }


    /**
     * A RUNNING request asks for confirmation before replacing a nap that is not IDLE. Otherwise
     * it starts on the bound service, or, when not yet bound, launches the service with the item
     * and binds. PAUSED, RESUMED and IDLE requests are dropped while no service is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerActionEvent(NapItemPair received) {

        switch (received.state) {

            case RUNNING:
                //if already running and a new start request is made then confirm user, then start new task
                if(service != null && service.state != TimerState.IDLE){
                    showConflictDialog(received.item);
                }else {
                    if(service != null){
                        //bind nap service and start the alarm
                        service.startAlarm(received.item);
                    }else {
                        // TimerLauncher marks the item active and passes its id; TimerService
                        // loads the item by that id in onStartCommand and starts the countdown.
                        TimerLauncher.startNap(getContext(), received.item);
                        bindTimerService();
                    }
                }
                break;

            case PAUSED:
                //pause the nap service
                if(service != null) {
                    service.pauseNap();
                }
                break;

            case RESUMED:
                //resume the nap service
                if(service != null) {
                    service.resumeNap();
                }
                break;

            case IDLE:
                //clear nap and stop the service
                if(service != null) {
                    service.clearNap();
                }
                break;

            default:
                break;
        }
    }

    /**
     * When idle, a preset tap only passes the preset's duration to the view model's selectItemAt
     * and does not start a nap. While a nap runs, the conflict dialog offers to replace it with
     * the preset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNapPresetSelected(NapItemHolder receivedObject) {


        if (service != null && service.state != TimerState.IDLE) {
            showConflictDialog(receivedObject.item);

        } else {
            viewModel.selectItemAt(receivedObject.item.getDuration());
        }

    }

    /**
     * Clears and refills the list the adapter already holds, then calls notifyDataSetChanged; a
     * new list assigned here would leave the adapter showing the old one. It scrolls to the top
     * when at least one preset exists.
     */
    private void refreshAlarms() {

        if (alarms != null && adapter != null) {
            alarms.clear();

            alarms.addAll(viewModel.loadNapAlarms());
            adapter.notifyDataSetChanged();

            if (alarms.size() > 0) {
                alarmList.scrollToPosition(0);
            }
        }
    }

    /**
     * An event with active set stops and unbinds the service. The service's own ticks and
     * extensions post active as false, carrying the remaining and total milliseconds for the
     * display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNapTimerEvent(NapTimeRange received) {

        if (received.active) {
            //stop the service and unbind

            if(service != null){
               try {
                   service.stopSelf();
                   getActivity().unbindService(connection);
               }catch (Exception e){
                   e.printStackTrace();
               }
            }

        } else {
            updateProgress(received.remainingMillis, received.totalMillis);
        }

    }


    /**
     * start is the remaining time and end is the total, as callers pass them. The wave level is
     * their ratio as a percentage, so 300000 of 600000 ms gives 50. Float division keeps the
     * fraction from truncating to 0, and a total of 0 gives NaN, which the int cast turns into 0.
     */
    private void updateProgress(long start, long end) {

        Log.i("TimerFragment", "rem : " + start + "  total : " + end);

        viewModel.timerViewModel.setStatusText(AlarmUtils.formatDurationLong(start));

        waveView.setProgressValue((int) (((float) start / (float) end) * 100));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerStateChange(NapStateTime state) {

        updateForState(state.state);

    }

    /**
     * The counting states read the latest times from the service, so the display is correct at
     * once instead of only on the next tick. IDLE empties the wave and restores the view sizes.
     */
    private void updateForState(TimerState timerState){

        switch (timerState) {

            case RUNNING:
            case PAUSED:
            case RESUMED:

                //pass state and times to viewmodel
                if(service != null) {
                    updateProgress(service.getRemainingMillis(), service.getTotalMillis());
                }
                viewModel.timerViewModel.setState(timerState);
                break;
            case IDLE:
                viewModel.timerViewModel.setState(timerState);
                waveView.setVisibility(View.VISIBLE);
                waveView.setProgressValue(0);

                //reset values
                resizeViews(getView());
                break;

        }
    }

    /**
     * The positive button replaces the running nap with item: TimerService.startAlarm switches to
     * the new item and restarts the countdown from its duration. Dismiss leaves the running nap
     * untouched.
     */
    private void showConflictDialog(NapAlarmItem item) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setPositiveButton("Cancel current and start", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancel and start new alarm
                if(service != null) {
                    service.startAlarm(item);
                }else {
                    TimerLauncher.startNap(getActivity(), item);
                    bindTimerService();
                }
            }
        });

        dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setMessage("It looks like a nap alarm is currently running, you may though cancel it and start afresh!").setTitle("Nap running..");

        AlertDialog confirmDialog = dialog.create();
        confirmDialog.show();
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the result arrives later through
     * connection.
     */
    private void bindTimerService() {

        Intent intent = new Intent(getActivity(), TimerService.class);

        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE );
    }


    /**
     * The binder is cast to TimerService.LocalBinder, which works only because the service runs in
     * this process. Connecting stores the service and syncs the UI to its state. Disconnecting
     * only clears bound and leaves the service field set.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TimerService.LocalBinder binder = (TimerService.LocalBinder) service;
            TimerFragment.this.service = binder.getService();

            updateForState(TimerFragment.this.service.getState());
            TimerFragment.this.bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };
}
