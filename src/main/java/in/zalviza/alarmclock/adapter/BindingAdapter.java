/*
 * Feeds a RecyclerView from data-binding layouts, using each row's layout resource id as its view
 * type. getItemViewType asks the subclass for the layout id, and onCreateViewHolder inflates that
 * id through DataBindingUtil into a BindingViewHolder. onBindViewHolder asks the subclass for an
 * item built from the row's root view and position, and the holder sets that item on its binding.
 */
package in.zalviza.alarmclock.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter which uses base classes of View Databinding
 */

public abstract class BindingAdapter extends RecyclerView.Adapter {
    private static final String TAG = "BindingAdapter";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a BindingViewHolder from
        // createHolder.
        bindHolder((BindingViewHolder) holder, position);
    }

    public BindingViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.i(TAG, "" + viewType);
        // The view type is the layout id of the item
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        Log.i(TAG, viewType + "done");
        return new BindingViewHolder(binding);
    }

    public void bindHolder(BindingViewHolder holder, int position) {
        // A new item is built on every bind, so nothing is cached between rebinds of the same
        // position.
        holder.setItem(createItem(holder.getBinding().getRoot(), position));
    }

    protected abstract Object createItem(View itemView, int position);

    /**
     * The value is used directly as a layout resource to inflate, so it must be a valid layout id.
     */
    protected abstract int getLayoutId(int position);

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
