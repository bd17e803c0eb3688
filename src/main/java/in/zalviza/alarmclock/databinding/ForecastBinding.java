/*
 * Binds one AlarmItem to the forecast card, showing the progress bar only while the alarm reports
 * itself active, and exposes the card and forecast list for other code to fill. setAlarm and
 * observed field changes only set bits in dirtyFlags and request a rebind. executeBindings then
 * copies the bits, reads isActive once and writes the bar's visibility. It has no included layout,
 * so there is no child binding to invalidate or execute.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.AlarmItem;

public class ForecastBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CardView activeAlarmCard;
    public final ProgressBar progressBar;
    public final RecyclerView forecastList;
    private final LinearLayout contentLayout;
    private AlarmItem alarm;
    /**
     * Bits: 0x1 means the alarm was replaced or its field 0 changed, 0x2 means its field 6
     * changed, and 0x4 is set by invalidateAll(). Any of them makes executeBindings reread
     * isActive. The starting value of -1 is replaced by 0x4 through the constructor's
     * invalidateAll().
     */
    private long dirtyFlags = -1;

    static {
        // There are no included layouts: slot 0 is the root, slot 1 the progress bar, and the card
        // and list are found by id into slots 2 and 3.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cvActiveAlarm, 2);
        sViewsWithIds.put(R.id.rvForecast, 3);
    }

    public ForecastBinding(DataBindingComponent bindingComponent, View root) {
        // There is one observed object, the alarm, kept as local field 0 for updateRegistration
        // and onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.activeAlarmCard = (CardView) bindings[2];
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.forecastList = (RecyclerView) bindings[3];
        setRootTag(root);
        // The first pass runs with bit 0x4 set, so the bar is set to GONE even before any alarm is
        // given.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
        // The alarm here is variable id 5; any other id returns false and leaves the binding
        // untouched.
        if (5 == variableId) {
            setAlarm((AlarmItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAlarm(AlarmItem Alarm) {
        // The field observer moves from the previous alarm to the new one before the reference is
        // swapped, so only the current alarm's changes reach onFieldChange.
        updateRegistration(0, Alarm);
        this.alarm = Alarm;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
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
        // Field 0 and field 6 set separate bits and return true; any other field returns false, so
        // no rebind is asked for.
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


            // A null alarm leaves alarmActive false, which gives GONE; an active alarm gives
            // VISIBLE.
            if (Alarm != null) {
                // read alarm.active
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
    }

}
