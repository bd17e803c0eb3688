/*
 * Holds the views of the active-alarm card layout: the root LinearLayout and the CardView found by
 * id. No variable is bound and nothing is observed. Every rebind request therefore only clears one
 * dirty bit, and the views are never written to.
 */
package in.zalviza.alarmclock.databinding;

import android.view.View;

import in.zalviza.alarmclock.R;

/**
 * Same shape as the list binding but holding only the card: no variables and no observed slots.
 */
public class ActiveAlarmCardBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are mapped here.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The card is found by id in slot 1; the root is slot 0, reached through its tag.
        sViewsWithIds.put(R.id.cvActiveAlarm, 1);
    }
    // views
    public final android.support.v7.widget.CardView cvActiveAlarm;
    private final android.widget.LinearLayout rootLayout;

    public ActiveAlarmCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observed slots, so no object is ever registered for change
        // events.
        super(bindingComponent, root, 0);
        // The array has 2 slots: 0 for the root, reached through its tag, and 1 for the card,
        // found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.cvActiveAlarm = (android.support.v7.widget.CardView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is only needed so mapBindings can find it; setRootTag then ties
        // this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit. The pass that consumes it binds nothing.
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
        // Any id is accepted and reported as set, though nothing is stored.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is registered, so no change is ever claimed.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flags is the whole pass, which leaves hasPendingBindings false.
            this.dirtyFlags = 0;
        }
    }
}
