package in.zalviza.alarmclock.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * A View Holder with View Data Binding layout
 */

public class BindingViewHolder extends RecyclerView.ViewHolder {
    private final ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void setItem(Object item) {
        // 49 is the id of the layout's binding variable
        binding.setVariable(49, item);
        // Applies the new item now rather than on the next frame, so a recycled row never shows
        // the previous item's values.
        binding.executePendingBindings();
    }

    public ViewDataBinding getBinding(){
        return binding;
    }
}
