/*
 * Binds a screen holding one included alarm row to an Alarm model. Replacing the item, or a
 * whole-item change reported by it, sets a bit in mDirtyFlags and requests a rebind;
 * executeBindings then hands the item down to the row's SetAlarmBinding and always runs that
 * binding's own pass. invalidateAll and hasPendingBindings also reach into the included row, so
 * the outer and inner bindings refresh and report work as one. Every access to mDirtyFlags
 * synchronizes on this binding.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.model.Alarm;

/**
 * Wraps one included item_set_alarm_on_time row and passes an Alarm to it. Bits: 1 = item replaced
 * or changed, 2 = full invalidate; mask 3 covers both.
 */
public class SetAlarmFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The binding of the included row, taken from index 1 of the mapped array as set up in
     * sIncludes.
     */
    private final SetAlarmBinding includedRow;
    private Alarm item;
    private final LinearLayout rootLayout;
    /**
     * Set to all bits in the constructor until invalidateAll replaces it with 2.
     */
    private long mDirtyFlags;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The include sits under view 0, the root LinearLayout, and its binding lands at index 1
        // of the mapped array.
        sIncludes.setIncludes(0, new String[]{"item_set_alarm_on_time"}, new int[]{1}, new int[]{R.layout.item_set_alarm_on_time});
        sViewsWithIds = null;
    }

    public SetAlarmFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Two entries: index 0 is the root layout and index 1 the included row's binding.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.includedRow = (SetAlarmBinding) bindings[1];
        // Links the included row to this binding as its container before any pass runs.
        this.setContainedBinding(this.includedRow);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes the mask 3 in executeBindings, so a full invalidation hands the
            // item down again.
            this.mDirtyFlags = 2L;
        }

        // The included row is invalidated too, so a full refresh reaches its views and not only
        // this binding.
        this.includedRow.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the included row counts as pending here.
        if (this.includedRow.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 65 is the item variable id; any other id returns false and changes nothing.
        if (65 == variableId) {
            this.setItem((Alarm) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(Alarm item) {
        // Observes the new item under local id 0, so its changes come back through onFieldChange.
        this.updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // Reports id 65 as changed to whoever observes this binding.
        this.notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result = false;
        switch (localFieldId) {
            case 0:
                // Only local id 0 is ever registered, so every other id falls through to false.
                return this.onItemChanged((Alarm) object, fieldId);
            default:
                return result;
        }
    }

    private boolean onItemChanged(Alarm item, int fieldId) {
        // Only field 0, all properties, marks the item dirty; a change to a single field returns
        // false and sets no bit here, so this binding re-sends the item only when it is replaced
        // or wholly changed.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared in one locked step, so bits raised during the pass are kept for
            // the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Alarm item = this.item;
        if ((dirtyFlags & 3L) != 0L) {
            // A null item is passed on as is; SetAlarmBinding decides how it renders.
            this.includedRow.setAlarm(item);
        }

        // Runs on every pass, even when no bit here was set, so pending changes inside the row are
        // still flushed.
        executeBindingsOn(this.includedRow);
    }
}
