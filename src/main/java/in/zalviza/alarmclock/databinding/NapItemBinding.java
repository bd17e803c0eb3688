/*
 * Binds one nap preset cell to a NapPresetViewModel. Replacing the model, or a change reported by
 * it, sets bits in dirtyFlags and requests a rebind; executeBindings later takes those bits and
 * pushes the label text and the click listener into the views. dirtyFlags is the state shared
 * between the two sides, and every read or write of it synchronizes on the binding. One
 * PresetClickListener is created lazily, kept for the life of the binding and pointed at whichever
 * model was bound last.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.napalarm.NapPresetViewModel;

/**
 * Binding for a nap preset cell (nap_item): the duration label of a NapPresetViewModel, and a tap
 * on the cell calls its onPresetClicked. Bits: 0x1 view model replaced or its field 0 changed,
 * 0x2 durationText (56), 0x4 full invalidation.
 */
public class NapItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    public final TextView durationText;
    // variables
    private NapPresetViewModel viewModel;
    private PresetClickListener presetClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x4
     * alone.
     */
    private long dirtyFlags = -1L;

    public NapItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Two views and no includes or ids to map: index 0 is the root layout and index 1 the
        // duration label, which is why sIncludes and sViewsWithIds can stay null.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.durationText = (TextView) bindings[1];
        this.durationText.setTag(null);
        setRootTag(root);
        // Marks the whole cell dirty at construction, so the first pass sets both the label and
        // the listener even before a model is given.
        invalidateAll();
    }

    public static NapItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.nap_item, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, since 0x4 alone passes both masks in executeBindings (0x5
            // for the listener, 0x7 for the text) and any other bit would add nothing.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((NapPresetViewModel) variable);
        } else {
            // Any other id returns false, telling the caller this binding has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(NapPresetViewModel viewModel) {
        // Observes the new model under local id 0, so its later changes arrive in onFieldChange
        // with localFieldId 0.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Reports variable id 1 as changed to whoever observes this binding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((NapPresetViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(NapPresetViewModel viewModel, int fieldId) {
        // Field id 0 stands for all properties, so it sets the model bit 0x1, which refreshes the
        // listener as well as the text.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other field id of the model is not used by this cell, so nothing is marked.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copied and cleared in one locked step: a change that arrives while the views are
            // being set raises bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NapPresetViewModel viewModel = this.viewModel;
        String viewModelDurationText = null;
        PresetClickListener viewModelOnPresetClicked = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // Example: flags 0x2 give 0x2 & 0x5 = 0, so the listener is left alone, while 0x2 &
            // 0x7 is non-zero and the label is refreshed.
            if ((dirtyFlags & 0x5L) != 0) {
                if (viewModel != null) {
                    // read viewModel::onPresetClicked
                    viewModelOnPresetClicked = ((presetClickListener == null) ? (presetClickListener = new PresetClickListener()) : presetClickListener).setValue(viewModel);
                }
            }
            if (viewModel != null) {
                // read viewModel.durationText
                viewModelDurationText = viewModel.durationText;
            }
        }
        // With a null view model the label is emptied and the cell's click listener removed.
        if ((dirtyFlags & 0x5L) != 0) {
            // Guarded by the same 0x5 mask as the read above: on a text-only pass the local stays
            // null, and setting it then would remove the cell's listener.
            this.rootLayout.setOnClickListener(viewModelOnPresetClicked);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, viewModelDurationText);
        }
    }

    // Listener Stub Implementations
    public static class PresetClickListener implements View.OnClickListener {
        /**
         * The model a tap is forwarded to; it is replaced on every bind because this one instance
         * is reused.
         */
        private NapPresetViewModel value;

        public PresetClickListener setValue(NapPresetViewModel value) {
            this.value = value;
            // Returning null for a null model means the cell gets no listener at all rather than
            // one that would call into null.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Calls whichever model was set last, since setValue repoints this shared instance.
            this.value.onPresetClicked(arg0);
        }
    }
}
