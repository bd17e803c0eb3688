/*
 * Binds the bedtime screen by forwarding one BedtimeViewModel into the nested BedtimeItemBinding.
 * Setting the view model marks this binding dirty. The next pass hands the model to the included
 * binding through setItem and then runs that binding's own pass at once, so both update together.
 * Invalidation and the pending check are passed down the same way, so callers can treat the pair
 * as one unit.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.ui.circlebedtime.BedtimeViewModel;

/**
 * Binding of the bedtime screen (fragment_bedtime). Its only bound part is the included
 * bedtime_item, which gets this binding's view model as its item; the clock and the bottom sheet
 * are looked up by BedtimeFragment. Bits: 0x1 view model replaced, 0x2 full invalidation.
 */
public class FragmentBedtimeBinding extends ViewDataBinding {

    /**
     * Filled in the static block: 3 slots in total, one of them an include.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // The 3 matches the slot count the constructor passes to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // bedtime_item is included inside view 1 (the content column) and lands at index 2.
        sIncludes.setIncludes(1,
                new String[]{"bedtime_item"},
                new int[]{2},
                new int[]{R.layout.bedtime_item});
    }

    // views
    private final CoordinatorLayout rootLayout;
    private final LinearLayout contentLayout;
    /**
     * Built by mapBindings for the included layout; this binding sets its item and runs its
     * passes.
     */
    private final BedtimeItemBinding bedtimeItem;
    // variables
    private BedtimeViewModel viewModel;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x2.
     */
    private long dirtyFlags = -1L;

    public FragmentBedtimeBinding(DataBindingComponent bindingComponent, View root) {
        // Nothing is observed here: the included binding observes the view model itself.
        super(bindingComponent, root, 0);
        // Slot 2 receives the included binding object, not a view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.bedtimeItem = (BedtimeItemBinding) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The included binding is reset together with this one.
        bedtimeItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the included binding still counts, because this binding's pass is
        // what flushes it.
        if (bedtimeItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((BedtimeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(BedtimeViewModel viewModel) {
        // No updateRegistration here: only replacing the model marks this binding dirty, never a
        // change to one of its properties.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BedtimeViewModel viewModel = this.viewModel;
        // 0x3 covers a new view model and a full invalidation; a null model is passed on
        // unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            this.bedtimeItem.setItem(viewModel);
        }
        // Runs on every pass, even when no bit here is set, so pending work in the included
        // binding is flushed together with this one.
        executeBindingsOn(this.bedtimeItem);
    }
}
