/*
 * Binds one stopwatch lap row to a LapViewModel, showing its number, lap time and total time. The
 * observed model reports property ids, and onChangeViewModel turns the known ones into dirty bits.
 * executeBindings then takes and clears those bits under the lock and rewrites only the affected
 * texts. The three text views are public so callers can reach them directly.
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
import in.zalviza.alarmclock.stopwatch.LapViewModel;

/**
 * Binding for a lap row (item_lap): the lap number, the lap time and the total time of a
 * LapViewModel. Bits: 0x1 view model replaced or its field 0 changed, 0x2 totalTime (11), 0x4
 * lapTime (61), 0x8 full invalidation.
 */
public class ItemLapBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id-only views; the three texts are found through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    public final TextView numberText;
    public final TextView lapTimeText;
    public final TextView totalTimeText;
    // variables
    private LapViewModel viewModel;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x8.
     */
    private long dirtyFlags = -1L;

    public ItemLapBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 4 slots: the root and the three texts.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.numberText = (TextView) bindings[1];
        this.numberText.setTag(null);
        this.lapTimeText = (TextView) bindings[2];
        this.lapTimeText.setTag(null);
        this.totalTimeText = (TextView) bindings[3];
        this.totalTimeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemLapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates item_lap and returns the binding that DataBindingUtil builds for it.
        return DataBindingUtil.inflate(inflater, R.layout.item_lap, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: 0x8 is in every mask, so older bits add nothing.
            dirtyFlags = 0x8L;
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
            setViewModel((LapViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(LapViewModel viewModel) {
        // Switches observation to the new model before storing it; a null model is stored as well
        // and empties the texts on the next pass.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((LapViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(LapViewModel viewModel, int fieldId) {
        // Only ids 0, 11 and 61 are tracked; any other property change returns false and sets
        // nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 61) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taken and cleared in one locked step, so bits set while this pass runs stay for the
            // next pass.
            this.dirtyFlags = 0;
        }
        LapViewModel viewModel = this.viewModel;
        String viewModelNumber = null;
        String viewModelTotalTime = null;
        String viewModelLapTime = null;

        // 0xf holds every bit, so the values are read whenever anything at all is dirty.
        if ((dirtyFlags & 0xfL) != 0) {
            if (viewModel != null) {
                // read viewModel.number, viewModel.totalTime, viewModel.lapTime
                viewModelNumber = viewModel.number;
                viewModelTotalTime = viewModel.totalTime;
                viewModelLapTime = viewModel.lapTime;
            }
        }
        // With a null view model the three texts are emptied.
        if ((dirtyFlags & 0x9L) != 0) {
            // 0x9 is the view model bit plus the full-invalidation bit. No property id maps to
            // number, so this text refreshes only on a new model, a whole-model change or a full
            // invalidation.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.numberText, viewModelNumber);
        }
        // Example: a change to totalTime reports 11 and sets 0x2. Then 0x2 & 0xb is non-zero while
        // 0x2 & 0xd is zero, so only totalTimeText is rewritten.
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.totalTimeText, viewModelTotalTime);
        }
        // 0xd is 0x8 | 0x4 | 0x1, where 0x4 is the lapTime bit.
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lapTimeText, viewModelLapTime);
        }
    }
}
