/*
 * Binds one NapAlarmViewModel to a scroll view whose inner layout holds an included header
 * binding, an included list binding and a container whose visibility follows hasNapAlarms.
 * setNapAlarm and the observer callbacks routed through onFieldChange only set bits in
 * mDirtyFlags, always under synchronized(this), and then ask for a rebind. executeBindings later
 * takes and clears those bits in one step and touches only the views whose mask they hit. The
 * header receives the nested timerViewModel, and observation of that nested object is moved each
 * time the header mask fires. The two included bindings are invalidated with this one and run
 * their own pending work at the end of each pass.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.napalarm.NapAlarmViewModel;
import in.zalviza.alarmclock.napalarm.NapTimerViewModel;

/**
 * Shows a nap header and a nap alarm list inside a scroll view. Observable slot 0 is
 * napAlarm.timerViewModel and slot 1 is napAlarm. Bits: 1 = timerViewModel change, 2 = napAlarm
 * replaced or changed, 4 = field 8 of napAlarm, 8 = full invalidate. Mask 14 drives container
 * visibility and mask 11 drives the header.
 */
public class NapAlarmsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout container;
    private final LinearLayout mboundView1;
    public final NestedScrollView scrollView;
    private NapAlarmViewModel napAlarm;
    private final NapAlarmBinding includeHeader;
    private final NapAlarmListBinding includeList;
    private long mDirtyFlags;

    static {
        // Five bound views; the view at index 1 (mboundView1) hosts two included layouts, which
        // mapBindings stores at indexes 3 and 4 as bindings rather than views.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"item_set_power_nap", "layout_nap_alarms"}, new int[]{3, 4}, new int[]{R.layout.item_set_power_nap, R.layout.layout_nap_alarms});
        sViewsWithIds = null;
    }

    public NapAlarmsBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves the two observable slots that updateRegistration uses, 0 and 1.
        super(bindingComponent, root, 2);
        // All bits start set; invalidateAll at the end of the constructor narrows them to the
        // single full-invalidate bit.
        this.mDirtyFlags = -1L;
        // Bindings are looked up by index: 0 the scroll view, 1 the inner layout, 2 the container,
        // 3 and 4 the included bindings.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[2];
        this.container.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.includeHeader = (NapAlarmBinding) bindings[3];
        // Links the included binding to this one as its container; its views are then refreshed by
        // executeBindingsOn at the end of each pass.
        this.setContainedBinding(this.includeHeader);
        this.includeList = (NapAlarmListBinding) bindings[4];
        this.setContainedBinding(this.includeList);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.setRootTag(root);
        // Makes the first executeBindings apply both the header value and the container
        // visibility, even before setNapAlarm is called.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: bit 8 alone suffices because 8 & 14 = 8 and 8 & 11 = 8, so both
            // the visibility and the header are recomputed.
            this.mDirtyFlags = 8L;
        }

        // Pushes the invalidation into the included bindings too, since they keep their own dirty
        // state.
        this.includeHeader.invalidateAll();
        this.includeList.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in either included binding counts, even when this binding's own flags are
        // zero.
        if (this.includeHeader.hasPendingBindings()) {
            return true;
        } else if (this.includeList.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id is refused by returning false, so a caller can tell that this layout has no
        // such variable.
        if (60 == variableId) {
            this.setNapAlarm((NapAlarmViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setNapAlarm(NapAlarmViewModel napAlarm) {
        // Uses slot 1; the nested timerViewModel takes slot 0, registered in executeBindings.
        this.updateRegistration(1, napAlarm);
        this.napAlarm = napAlarm;
        synchronized (this) {
            // Bit 2 lies in both masks (2 & 14 = 2, 2 & 11 = 2), so a new napAlarm recomputes both
            // the visibility and the header.
            this.mDirtyFlags |= 2L;
        }

        // Notifies with the same id 60 that setVariable accepts.
        this.notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result = false;
        switch (localFieldId) {
            case 0:
                return this.onNapAlarmTimerViewModelChanged((NapTimerViewModel) object, fieldId);
            case 1:
                return this.onNapAlarmChanged((NapAlarmViewModel) object, fieldId);
            default:
                return result;
        }
    }

    /**
     * Only a whole-object change of timerViewModel (field 0) marks bit 1; other field ids set
     * nothing.
     */
    private boolean onNapAlarmTimerViewModelChanged(NapTimerViewModel napAlarmTimerViewModel, int fieldId) {
        boolean result = false;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }

        return result;
    }

    private boolean onNapAlarmChanged(NapAlarmViewModel napAlarm, int fieldId) {
        boolean result = false;
        // Example: a change to field 8 sets bit 4; 4 & 14 = 4 redoes the visibility, but 4 & 11 =
        // 0, so the header and the slot-0 registration stay as they were.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else if (fieldId == 8) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }

        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared in one locked step, so a change that arrives while
            // views are being set marks new bits and leads to another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        NapAlarmViewModel napAlarm = this.napAlarm;
        boolean napAlarmHasNapAlarms = false;
        int napAlarmHasNapAlarmsViewVISIBLEViewGONE = 0;
        NapTimerViewModel napAlarmTimerViewModel = null;
        // 15 is the union of bits 1, 2, 4 and 8; with no bit set, neither view value is read.
        if ((15L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 14L) != 0L) {
                if (napAlarm != null) {
                    // A null napAlarm leaves hasNapAlarms false, so the container becomes GONE.
                    napAlarmHasNapAlarms = napAlarm.hasNapAlarms;
                }

                if ((dirtyFlags & 14L) != 0L) {
                    if (napAlarmHasNapAlarms) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }

                if (napAlarmHasNapAlarms) {
                    napAlarmHasNapAlarmsViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    napAlarmHasNapAlarmsViewVISIBLEViewGONE = View.GONE;
                }
            }

            if ((dirtyFlags & 11L) != 0L) {
                if (napAlarm != null) {
                    napAlarmTimerViewModel = napAlarm.timerViewModel;
                }

                // Moves slot 0 to the timerViewModel read now. timerViewModel is a plain field, so
                // replacing it inside napAlarm is seen only after a bit in mask 11 is set.
                this.updateRegistration(0, napAlarmTimerViewModel);
            }
        }

        if ((dirtyFlags & 11L) != 0L) {
            // The header receives null when napAlarm or its timerViewModel is null.
            this.includeHeader.setNapAlarm(napAlarmTimerViewModel);
        }

        if ((14L & dirtyFlags) != 0L) {
            this.container.setVisibility(napAlarmHasNapAlarmsViewVISIBLEViewGONE);
        }

        // Runs after the header got its new value, so the included binding applies that value in
        // this same pass.
        executeBindingsOn(this.includeHeader);
        executeBindingsOn(this.includeList);
    }
}
