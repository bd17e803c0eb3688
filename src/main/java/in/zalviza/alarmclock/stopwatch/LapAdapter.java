/*
 * Shows a list of Lap objects in a RecyclerView, one data-bound row per lap. The adapter keeps the
 * caller's list by reference, so the caller mutates that list and then calls notifyDataSetChanged.
 * Each bind wraps the lap in a new LapViewModel, sets the row's text colors from the model's color
 * resource ids, and forces the bindings to run at once.
 */
package in.zalviza.alarmclock.stopwatch;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.zalviza.alarmclock.databinding.ItemLapBinding;

import java.util.List;

public class LapAdapter extends RecyclerView.Adapter<LapAdapter.LapViewHolder> {
    List<Lap> laps;

    public LapAdapter(List<Lap> laps) {
        this.laps = laps;
    }

    @Override
    public LapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemLapBinding binding = ItemLapBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LapViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(LapViewHolder holder, int position) {
        holder.bind(laps.get(position), position);
        Log.i("Adapter", "Layout inflated == " + position);
    }

    @Override
    public int getItemCount() {
        return laps.size();
    }

    public class LapViewHolder extends RecyclerView.ViewHolder {

        private final ItemLapBinding binding;

        public LapViewHolder(ItemLapBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Lap lap, int position) {
            LapViewModel lapViewModel = new LapViewModel(lap);
            binding.setViewModel(lapViewModel);
            // The model holds color resource ids, not colors, so each one is resolved through the
            // view's resources first.
            binding.numberText.setTextColor(binding.numberText.getResources().
                    getColor(lapViewModel.headerColor));
            binding.lapTimeText.setTextColor(binding.lapTimeText.getResources().
                    getColor(lapViewModel.textColor));
            binding.totalTimeText.setTextColor(binding.totalTimeText.getResources().
                    getColor(lapViewModel.textColor));
            // The new model is applied now rather than on the next frame, so a recycled row does
            // not keep the previous lap's text.
            binding.executePendingBindings();
        }
    }
}
