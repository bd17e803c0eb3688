/*
 * Holds references to a layout with a card and a RecyclerView and binds no data: it has no
 * variables, no observed fields and no expressions. The two views are found by id in mapBindings
 * and exposed as fields for callers. The dirty flag only records a pending refresh, which
 * executeBindings clears without touching any view.
 */
package in.zalviza.alarmclock.databinding;

import android.view.View;

import in.zalviza.alarmclock.R;

public class NapAlarmListBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cvActiveAlarm, 1);
        sViewsWithIds.put(R.id.rvNapAlarms, 2);
    }
    // views
    public final android.support.v7.widget.CardView cvActiveAlarm;
    private final android.widget.LinearLayout rootLayout;
    public final android.support.v7.widget.RecyclerView rvNapAlarms;

    public NapAlarmListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed-field slots and three binding slots: the root is at 0, and the two views
        // found by id are at 1 and 2.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cvActiveAlarm = (android.support.v7.widget.CardView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvNapAlarms = (android.support.v7.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    private long dirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit stands for a full refresh. Because executeBindings only clears it,
            // hasPendingBindings turns false after a single pass.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock is the whole pass; no view depends on data here.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
