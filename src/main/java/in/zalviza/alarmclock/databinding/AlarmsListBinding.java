/*
 * Finds the views of the alarm list screen in one mapBindings pass and exposes most of them as
 * public fields for other code to drive. Apart from clearing the root's tag, it sets nothing on
 * any view: setViewModel only stores the model, and executeBindings just consumes the dirty bits.
 * A pass after invalidateAll or after a field-0 change leaves hasPendingBindings false.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarms.AlarmListViewModel;

public class AlarmsListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CardView setAlarmCard;
    public final LottieAnimationView emptyAnimation;
    public final NestedScrollView activeAlarmsScroll;
    public final RecyclerView alarmsList;
    public final TextView noAlarmText;
    private final CoordinatorLayout rootLayout;
    private AlarmListViewModel viewModel;
    /**
     * 0x1 marks a change to the view model's field 0, and 0x2 is set by invalidateAll(). After the
     * constructor's invalidateAll(), only 0x2 is set.
     */
    private long dirtyFlags = -1;

    static {
        // There are no included layouts: the root is slot 0, and the five views below it are all
        // found by id into slots 1 to 5.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nsActiveAlarms, 1);
        sViewsWithIds.put(R.id.cvSetAlarm1, 2);
        sViewsWithIds.put(R.id.tvNoAlarm, 3);
        sViewsWithIds.put(R.id.rvAlarms, 4);
        sViewsWithIds.put(R.id.laActiveAlarms, 5);
    }

    public AlarmsListBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field is reserved for the view model, matching case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.setAlarmCard = (CardView) bindings[2];
        this.emptyAnimation = (LottieAnimationView) bindings[5];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.activeAlarmsScroll = (NestedScrollView) bindings[1];
        this.alarmsList = (RecyclerView) bindings[4];
        this.noAlarmText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        // Only id 1 maps to the view model; any other id returns false.
        if (1 == variableId) {
            setViewModel((AlarmListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the reference: it does not register an observer, set a dirty bit or request a
     * rebind, so this call alone triggers no pass.
     */
    public void setViewModel(AlarmListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((AlarmListViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(AlarmListViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // Field 0 sets bit 0x1 and returns true so a rebind is requested; any other field id
            // returns false.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // This pass writes no view. It only copies and clears the flags, so hasPendingBindings turns
        // false after each pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

}
