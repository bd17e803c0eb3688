/*
 * Binds a list of AlarmItem rows to a RecyclerView, wrapping each item in an AlarmEditViewModel
 * for data binding. Tapping a row posts an AlarmEvent, and the switch sets the alarm's active
 * state. Delete removes the alarm from the database, the scheduler and the list, then posts an
 * AlarmSetEvent. The list is kept by reference, so removals here also change the list the caller
 * passed in.
 */
package in.zalviza.alarmclock.alarms;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import in.zalviza.alarmclock.alarmhandlers.AlarmScheduler;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.database.DbUtil;
import in.zalviza.alarmclock.databinding.AlarmItemBinding;
import in.zalviza.alarmclock.events.AlarmSetEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter {

    public AlarmAdapter(List<AlarmItem> alarms) {
        this.alarms = alarms;

    }

    /**
     * When false, delete taps are ignored; it starts true and only setDeleteEnabled changes it.
     */
    private boolean deleteEnabled = true;
    List<AlarmItem> alarms;

    public AlarmViewHolder createHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        AlarmItemBinding binding = AlarmItemBinding.inflate(layoutInflater, parent, false);
        return new AlarmViewHolder(binding);
    }

    public void bindHolder(AlarmViewHolder holder, final int position) {
        final AlarmItem alarm = alarms.get(position);

        holder.bind(alarm, position);
        Log.i("Adapter", "Layout inflated == " + position);

    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlarmViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
        Log.i("RecyclerView", System.currentTimeMillis() + "  " + enabled);
    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public int position;
        private final AlarmItemBinding binding;

        public AlarmViewHolder(AlarmItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(final AlarmItem alarm, final int position) {
            // Remembered at bind time; the delete button removes the row at this index.
            this.position = position;

            final AlarmEditViewModel viewModel = new AlarmEditViewModel(alarm);
            binding.setViewModel(viewModel);
            binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AlarmEvent(alarm));
                }
            });

            // Clears the old listener before setChecked so that restoring a recycled row's state
            // does not write to the previously bound alarm.
            binding.activeSwitch.setOnCheckedChangeListener(null);
            binding.activeSwitch.setChecked(viewModel.active);

            // The new listener is attached 500 ms later, so switch changes during that delay are
            // not passed to the view model.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            viewModel.setActive(isChecked, buttonView.getContext());
                            viewModel.notifyDaysChanged();
                        }
                    });
                }
            }, 500);

            binding.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (deleteEnabled) {

                        DbUtil.deleteAlarm(alarm);
                        AlarmScheduler.cancelAlarm(binding.deleteButton.getContext(), alarm);
                        Log.i("RecyclerView", "items : " + alarms.size());

                        // Removes by the index captured at bind time. notifyItemRangeChanged then
                        // rebinds the later rows so their captured indexes shift down. For
                        // example, deleting row 2 of 5 leaves 4 rows and rebinds rows 2 and 3.
                        alarms.remove(position);
                        Log.i("RecyclerView", "items : " + alarms.size());
                        // Posts the event with a null message after the list change.
                        AlarmSetEvent alarmSetEvent = new AlarmSetEvent(null);
                        EventBus.getDefault().post(alarmSetEvent);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount() - position);
                    }
                }
            });


            // Applies the view model to the row at once rather than at the next frame.
            binding.executePendingBindings();

        }
    }


}
