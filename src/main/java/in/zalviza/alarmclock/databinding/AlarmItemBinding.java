/*
 * Binds one alarm row to an AlarmEditViewModel: the time text and seven day labels, whose colour
 * switches between highlight and normal. The observed view model reports property ids, and
 * onChangeViewModel turns each known id into one dirty bit. requestRebind then schedules
 * executeBindings, which takes and clears the bits under the lock, reads every value and rewrites
 * only the views whose mask matches. The switch and the delete button are mapped by id only and
 * exposed as public fields for callers to use.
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

import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarms.AlarmEditViewModel;

/**
 * Binding for an alarm row (alarm_item): the time text of an AlarmEditViewModel and its seven day
 * labels, each highlighted when the alarm rings on that day. The switch and the delete button are
 * wired by AlarmAdapter. Bits: 0x1 view model replaced or its field 0 changed, 0x2 timeText (56),
 * 0x4 monday (26), 0x8 tuesday (37), 0x10 wednesday (39), 0x20 thursday (36), 0x40 friday (24),
 * 0x80 saturday (30), 0x100 sunday (35), 0x200 full invalidation.
 */
public class AlarmItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the views that carry an id but no binding expression, with their slots; the bound
     * views are found through their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 9 and 10 come after the root at 0 and the eight bound texts at 1 to 8.
        sViewsWithIds.put(R.id.activeSwitch, 9);
        sViewsWithIds.put(R.id.deleteButton, 10);
    }

    // views
    public final LinearLayout itemLayout;
    private final TextView timeText;
    private final TextView mondayText;
    private final TextView tuesdayText;
    private final TextView wednesdayText;
    private final TextView thursdayText;
    private final TextView fridayText;
    private final TextView saturdayText;
    private final TextView sundayText;
    public final SwitchButton activeSwitch;
    public final TextView deleteButton;
    // variables
    private AlarmEditViewModel viewModel;
    /**
     * Starts at -1, every bit set, until the constructor's invalidateAll replaces it with 0x200.
     * Every read and write happens inside synchronized(this).
     */
    private long dirtyFlags = -1L;

    public AlarmItemBinding(DataBindingComponent bindingComponent, View root) {
        // 1 observed slot, used for the view model.
        super(bindingComponent, root, 1);
        // 11 slots in total: the root, eight bound texts and the two id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.itemLayout = (LinearLayout) bindings[0];
        // Only views found through binding tags get their tag cleared; the two id-only views below
        // are left untouched.
        this.itemLayout.setTag(null);
        this.timeText = (TextView) bindings[1];
        this.timeText.setTag(null);
        this.mondayText = (TextView) bindings[2];
        this.mondayText.setTag(null);
        this.tuesdayText = (TextView) bindings[3];
        this.tuesdayText.setTag(null);
        this.wednesdayText = (TextView) bindings[4];
        this.wednesdayText.setTag(null);
        this.thursdayText = (TextView) bindings[5];
        this.thursdayText.setTag(null);
        this.fridayText = (TextView) bindings[6];
        this.fridayText.setTag(null);
        this.saturdayText = (TextView) bindings[7];
        this.saturdayText.setTag(null);
        this.sundayText = (TextView) bindings[8];
        this.sundayText.setTag(null);
        this.activeSwitch = (SwitchButton) bindings[9];
        this.deleteButton = (TextView) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

    public static AlarmItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates alarm_item through DataBindingUtil, which builds this binding for the inflated
        // root.
        return DataBindingUtil.inflate(inflater, R.layout.alarm_item, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x200 is in every mask in executeBindings, so any
            // older bits would change nothing.
            dirtyFlags = 0x200L;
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
            // A value of another type fails this cast with a ClassCastException.
            setViewModel((AlarmEditViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(AlarmEditViewModel viewModel) {
        // Moves observation from the previous view model to the new one before storing it, so the
        // old one no longer marks this row dirty; null is accepted and clears the registration.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells anything observing this binding that variable 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered slot, the view model.
                return onChangeViewModel((AlarmEditViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AlarmEditViewModel viewModel, int fieldId) {
        long bit;
        // Example: a property change with id 37 sets 0x8, so the next pass recolours only the
        // Tuesday label. An unknown id returns false and marks nothing.
        switch (fieldId) {
            case 0:
                bit = 0x1L;
                break;
            case 56:
                bit = 0x2L;
                break;
            case 26:
                bit = 0x4L;
                break;
            case 37:
                bit = 0x8L;
                break;
            case 39:
                bit = 0x10L;
                break;
            case 36:
                bit = 0x20L;
                break;
            case 24:
                bit = 0x40L;
                break;
            case 30:
                bit = 0x80L;
                break;
            case 35:
                bit = 0x100L;
                break;
            default:
                return false;
        }
        synchronized (this) {
            dirtyFlags |= bit;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and then zeroing the flags in one locked step means a change that arrives
            // during the pass sets fresh bits for the next pass instead of being wiped.
            this.dirtyFlags = 0;
        }
        AlarmEditViewModel viewModel = this.viewModel;
        String viewModelTimeText = null;
        // With a null view model the time is emptied and every day shows as not set.
        boolean monday = false;
        boolean tuesday = false;
        boolean wednesday = false;
        boolean thursday = false;
        boolean friday = false;
        boolean saturday = false;
        boolean sunday = false;
        if (viewModel != null) {
            // Every value is read whichever bits are dirty; only the writes to the views are
            // filtered by the masks below.
            viewModelTimeText = viewModel.timeText;
            monday = viewModel.monday;
            tuesday = viewModel.tuesday;
            wednesday = viewModel.wednesday;
            thursday = viewModel.thursday;
            friday = viewModel.friday;
            saturday = viewModel.saturday;
            sunday = viewModel.sunday;
        }
        // Each mask is the full-invalidation bit 0x200, the view model bit 0x1 and the property's
        // own bit.
        if ((dirtyFlags & 0x203L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, viewModelTimeText);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            // Example: dirtyFlags 0x4 (Monday changed) gives 0x4 & 0x205 = 0x4, so only this label
            // is rewritten. A new view model (0x1) matches every mask and rewrites all eight
            // views.
            this.mondayText.setTextColor(dayColor(this.mondayText, monday));
        }
        if ((dirtyFlags & 0x209L) != 0) {
            this.tuesdayText.setTextColor(dayColor(this.tuesdayText, tuesday));
        }
        if ((dirtyFlags & 0x211L) != 0) {
            this.wednesdayText.setTextColor(dayColor(this.wednesdayText, wednesday));
        }
        if ((dirtyFlags & 0x221L) != 0) {
            this.thursdayText.setTextColor(dayColor(this.thursdayText, thursday));
        }
        if ((dirtyFlags & 0x241L) != 0) {
            this.fridayText.setTextColor(dayColor(this.fridayText, friday));
        }
        if ((dirtyFlags & 0x281L) != 0) {
            this.saturdayText.setTextColor(dayColor(this.saturdayText, saturday));
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.sundayText.setTextColor(dayColor(this.sundayText, sunday));
        }
    }

    // day ? @color/alarm_highlight_color : @color/alarm_normal_color
    private static int dayColor(TextView dayText, boolean day) {
        // The colour is resolved through the label's own context on every call; nothing is cached.
        return day ? getColorFromResource(dayText, R.color.alarm_highlight_color)
                : getColorFromResource(dayText, R.color.alarm_normal_color);
    }
}
