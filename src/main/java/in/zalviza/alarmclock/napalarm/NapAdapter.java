/*
 * Shows nap presets in a RecyclerView. Each bind wraps one NapAlarmItem in a new
 * NapPresetViewModel and sets it on the item binding. The list is held by reference, so
 * TimerFragment refills it in place and then calls notifyDataSetChanged.
 */
package in.zalviza.alarmclock.napalarm;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.databinding.NapItemBinding;

import java.util.List;

/**
 * Adapter for the nap alarm presets list
 * Binds nap alarm items to NapAlarmItem view Layout and events
 *
 */
public class NapAdapter extends RecyclerView.Adapter {


    /**
     * Shared with TimerFragment, which clears and refills this same list object; it must not be
     * null because getItemCount reads its size.
     */
    List<NapAlarmItem> alarms;

    public NapAdapter(List<NapAlarmItem> alarms) {
        this.alarms = alarms;
    }

    public NapViewHolder inflateHolder(ViewGroup parent, int pos) {


        NapItemBinding binding = NapItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NapViewHolder(binding);


    }

    public void bindItem(NapViewHolder holder, int pos) {

        //get current alarm

        holder.bindAlarm(alarms.get(pos), pos);

        Log.i("Adapter", "Layout inflated == " + pos);

    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NapViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed as the position argument; inflateHolder does not use it.
        return inflateHolder(parent, viewType);
    }


    public class NapViewHolder extends RecyclerView.ViewHolder {

        private final NapItemBinding binding;

        public NapViewHolder(NapItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bindAlarm(NapAlarmItem item, int pos) {

            NapPresetViewModel viewModel = new NapPresetViewModel(item);

            binding.setViewModel(viewModel);

            // Sets the label directly as well as through the binding, and executePendingBindings
            // applies both now, before the row is drawn or recycled.
            binding.durationText.setText(viewModel.durationText);

            binding.executePendingBindings();

        }

    }

}
