/*
 * Binds one AlarmItem to the active-alarm card: the progress bar shows only while the alarm
 * reports itself active, and an included preset row gets its own child binding. setAlarm and the
 * observed field changes only set bits in dirtyFlags and request a rebind. executeBindings later
 * copies those bits, reads isActive once and writes the bar's visibility. The child preset binding
 * is invalidated, checked for pending work and executed together with this one.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.AlarmItem;

public class ActiveAlarmBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CardView activeAlarmCard;
    public final ProgressBar progressBar;
    private final LinearLayout actionLayout;
    private final ItemAlarmPresetBinding presetItem;
    private final LinearLayout contentLayout;
    private AlarmItem alarm;
    /**
     * Bits: 0x1 means the alarm was replaced or its field 0 changed, 0x2 means its field 6
     * changed, and 0x4 is set by invalidateAll(). Any of the three makes executeBindings reread
     * isActive. The starting value of -1 marks everything dirty, and the constructor's
     * invalidateAll() then sets it to 0x4.
     */
    private long dirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // There are five binding slots in all: the include of item_alarm_preset sits inside slot
        // 1, the action layout, and its child binding is stored in slot 3.
        sIncludes.setIncludes(1,
                new String[]{"item_alarm_preset"},
                new int[]{3},
                new int[]{R.layout.item_alarm_preset});
        sViewsWithIds = new SparseIntArray();
        // The card carries an id rather than a binding tag, so it is looked up by id into slot 4.
        sViewsWithIds.put(R.id.cvActiveAlarm, 4);
    }

    public ActiveAlarmBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed objects: only the alarm, as local field 0, which
        // updateRegistration(0, ...) and onFieldChange both use.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.activeAlarmCard = (CardView) bindings[4];
        this.contentLayout = (LinearLayout) bindings[0];
        // mapBindings has already found this view, so its tag is cleared.
        this.contentLayout.setTag(null);
        this.actionLayout = (LinearLayout) bindings[1];
        this.actionLayout.setTag(null);
        this.presetItem = (ItemAlarmPresetBinding) bindings[3];
        setContainedBinding(this.presetItem);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(root);
        // The first pass runs with everything dirty, so the progress bar is set to GONE even if
        // setAlarm is never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        // The child binding is invalidated as well, so a full refresh also redraws the preset row.
        presetItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (presetItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 7 maps to the alarm; any other id returns false and leaves the binding
        // untouched.
        if (7 == variableId) {
            setAlarm((AlarmItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAlarm(AlarmItem Alarm) {
        // Moves the field observer from the previous alarm to this one, so changes on the new
        // alarm reach onFieldChange and the old one is no longer heard.
        updateRegistration(0, Alarm);
        this.alarm = Alarm;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onAlarmChanged((AlarmItem) object, fieldId);
        }
        return false;
    }

    private boolean onAlarmChanged(AlarmItem Alarm, int fieldId) {
        // Field 0 and field 6 each set their own bit and return true so a rebind follows; any
        // other field id returns false and is ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 6: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // rest of executeBindings is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int alarmActiveViewGONEViewVISIBLE = 0;
        boolean alarmActive = false;
        AlarmItem Alarm = this.alarm;

        if ((dirtyFlags & 0x7L) != 0) {


            // With no alarm set, alarmActive stays false and the bar becomes GONE; an alarm whose
            // getIsActive() is true gives VISIBLE.
            if (Alarm != null) {
                // read Alarm.active
                alarmActive = Alarm.getIsActive();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (alarmActive) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read alarm.active ? View.VISIBLE : View.GONE
            alarmActiveViewGONEViewVISIBLE = ((alarmActive) ? (View.VISIBLE) : (View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            this.progressBar.setVisibility(alarmActiveViewGONEViewVISIBLE);
        }
        // The child binding is executed on every pass, whether or not this binding's own bits were
        // set.
        executeBindingsOn(this.presetItem);
    }

}
