/*
 * Maps the single root view of item_alarm_preset and attaches this binding to it, so the layout
 * can be inflated and handled like the other bindings. A rebind request is met by the clearing
 * pass, after which hasPendingBindings reports false.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binding of item_alarm_preset, the layout that ActiveAlarmBinding includes. It binds no variable
 * and observes nothing; a pass only clears the flags.
 */
public class ItemAlarmPresetBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id; only the root is mapped, into slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x1.
     */
    private long dirtyFlags = -1L;

    public ItemAlarmPresetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
        // Every variable id is accepted and discarded.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroed without reading the old value, since no view depends on it.
            dirtyFlags = 0;
        }
    }
}
