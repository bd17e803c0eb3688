/*
 * Binds the settings screen to one SettingsViewModel. The observed model reports property ids, and
 * onChangeViewModel turns each into one bit. executeBindings then takes and clears the bits under
 * the lock, reads every value and writes only the views whose mask matches. Switch states and
 * texts flow one way, from the model to the views, while clicks on the routine row go back to the
 * model through a cached OpenOnboardingListener. Views mapped only by id are exposed so the
 * fragment can wire them itself.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.settings.SettingsViewModel;

/**
 * Binding of the settings screen (fragment_setting). The switches show the stored settings of a
 * SettingsViewModel (SettingsFragment saves them when toggled), the texts show the ringtone, the
 * bedtime reminder and the onboarding data, and the routine row calls openOnboarding.
 * Bits: 0x1 view model replaced or its field 0 changed, then one bit per property: 0x2
 * bedtimeTitle (15), 0x4 textColor (16), 0x8 vibrate (38), 0x10 snap (34), 0x20
 * ramping (23), 0x40 ringtoneTitle (51), 0x80 wakeGently (66), 0x100 trackSleep (62),
 * 0x200 selectedOption (10), 0x400 bedtimeSubtitle (63), 0x800 bedtimeHint (14), 0x1000
 * bedtimeSummary (45); 0x2000 is a full invalidation.
 */
public class FragmentSettingBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The header icon and the six option rows carry ids but no binding expression; they take slots
     * 13 to 19.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.headerIcon, 13);
        sViewsWithIds.put(R.id.snoozeOption, 14);
        sViewsWithIds.put(R.id.effectOption, 15);
        sViewsWithIds.put(R.id.feedbackOption, 16);
        sViewsWithIds.put(R.id.rateOption, 17);
        sViewsWithIds.put(R.id.privacyPolicyOption, 18);
        sViewsWithIds.put(R.id.shareOption, 19);
    }

    // views
    private final LinearLayout rootLayout;
    private final TextView headerTitle;
    public final SwitchButton switchRepeat;
    public final SwitchButton switchSnooze;
    public final SwitchButton switchSound;
    private final TextView ringtoneText;
    public final SwitchButton switchKeepScreenOn;
    public final SwitchButton switchVibrate;
    private final TextView reminderText;
    private final LinearLayout routineLayout;
    private final TextView nameText;
    private final TextView bedtimeTaskText;
    private final TextView morningTaskText;
    public final ImageView headerIcon;
    public final LinearLayout snoozeOption;
    public final LinearLayout effectOption;
    public final LinearLayout feedbackOption;
    public final LinearLayout rateOption;
    public final LinearLayout privacyPolicyOption;
    public final LinearLayout shareOption;
    // variables
    private SettingsViewModel viewModel;
    /**
     * Created on the first pass that needs it and then reused, so every rebind installs the same
     * listener object.
     */
    private OpenOnboardingListener openOnboardingListener;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x2000.
     */
    private long dirtyFlags = -1L;

    public FragmentSettingBinding(DataBindingComponent bindingComponent, View root) {
        // 1 observed slot, for the view model.
        super(bindingComponent, root, 1);
        // 20 slots: the root, twelve bound views at 1 to 12 and seven id-only views at 13 to 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerTitle = (TextView) bindings[1];
        this.headerTitle.setTag(null);
        this.switchRepeat = (SwitchButton) bindings[2];
        this.switchRepeat.setTag(null);
        this.switchSnooze = (SwitchButton) bindings[3];
        this.switchSnooze.setTag(null);
        this.switchSound = (SwitchButton) bindings[4];
        this.switchSound.setTag(null);
        this.ringtoneText = (TextView) bindings[5];
        this.ringtoneText.setTag(null);
        this.switchKeepScreenOn = (SwitchButton) bindings[6];
        this.switchKeepScreenOn.setTag(null);
        this.switchVibrate = (SwitchButton) bindings[7];
        this.switchVibrate.setTag(null);
        this.reminderText = (TextView) bindings[8];
        this.reminderText.setTag(null);
        this.routineLayout = (LinearLayout) bindings[9];
        this.routineLayout.setTag(null);
        this.nameText = (TextView) bindings[10];
        this.nameText.setTag(null);
        this.bedtimeTaskText = (TextView) bindings[11];
        this.bedtimeTaskText.setTag(null);
        this.morningTaskText = (TextView) bindings[12];
        this.morningTaskText.setTag(null);
        this.headerIcon = (ImageView) bindings[13];
        this.snoozeOption = (LinearLayout) bindings[14];
        this.effectOption = (LinearLayout) bindings[15];
        this.feedbackOption = (LinearLayout) bindings[16];
        this.rateOption = (LinearLayout) bindings[17];
        this.privacyPolicyOption = (LinearLayout) bindings[18];
        this.shareOption = (LinearLayout) bindings[19];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough, because 0x2000 is in every mask and on its own rewrites
            // all the views.
            dirtyFlags = 0x2000L;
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
            setViewModel((SettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(SettingsViewModel viewModel) {
        // Moves observation from the previous model to this one before it is stored; a null model
        // clears the registration.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered slot.
                return onChangeViewModel((SettingsViewModel) object, fieldId);
        }
        return false;
    }

    // Maps the changed property id of the view model to its dirty bit; volume (55) and
    // ringtoneUri (9) have no view here.
    private boolean onChangeViewModel(SettingsViewModel viewModel, int fieldId) {
        long bit;
        // Example: a change to ringtoneTitle reports 51, which sets 0x40; the pass then finds 0x40
        // & 0x2041 non-zero and rewrites only ringtoneText. Id 0 means the whole model changed and
        // sets 0x1, which every mask contains.
        switch (fieldId) {
            case 0:
                bit = 0x1L;
                break;
            case 15:
                bit = 0x2L;
                break;
            case 16:
                bit = 0x4L;
                break;
            case 38:
                bit = 0x8L;
                break;
            case 34:
                bit = 0x10L;
                break;
            case 23:
                bit = 0x20L;
                break;
            case 51:
                bit = 0x40L;
                break;
            case 66:
                bit = 0x80L;
                break;
            case 62:
                bit = 0x100L;
                break;
            case 10:
                bit = 0x200L;
                break;
            case 63:
                bit = 0x400L;
                break;
            case 14:
                bit = 0x800L;
                break;
            case 45:
                bit = 0x1000L;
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
            // Taken and cleared in one locked step, so bits set while this pass runs stay for the
            // next pass.
            this.dirtyFlags = 0;
        }
        SettingsViewModel viewModel = this.viewModel;
        // With a null view model the switches are off, the texts empty and the routine row
        // loses its listener.
        String bedtimeTitle = null;
        int textColor = 0;
        boolean vibrate = false;
        boolean snap = false;
        boolean ramping = false;
        String ringtoneTitle = null;
        boolean wakeGently = false;
        boolean trackSleep = false;
        String selectedOption = null;
        String bedtimeSubtitle = null;
        String bedtimeHint = null;
        String bedtimeSummary = null;
        OpenOnboardingListener viewModelOpenOnboarding = null;
        // Every value is read whenever a model is present; the masks below decide which views are
        // written.
        if (viewModel != null) {
            bedtimeTitle = viewModel.bedtimeTitle;
            textColor = viewModel.textColor;
            vibrate = viewModel.vibrate;
            snap = viewModel.snap;
            ramping = viewModel.ramping;
            ringtoneTitle = viewModel.ringtoneTitle;
            wakeGently = viewModel.wakeGently;
            trackSleep = viewModel.trackSleep;
            // the label of the bedtime reminder
            selectedOption = viewModel.selectedOption;
            bedtimeSubtitle = viewModel.bedtimeSubtitle;
            bedtimeHint = viewModel.bedtimeHint;
            bedtimeSummary = viewModel.bedtimeSummary;
            // The listener is refreshed only for a new model or a full invalidation; a property
            // change leaves the installed listener in place.
            if ((dirtyFlags & 0x2001L) != 0) {
                // read viewModel::openOnboarding
                viewModelOpenOnboarding = ((openOnboardingListener == null) ? (openOnboardingListener = new OpenOnboardingListener()) : openOnboardingListener).setValue(viewModel);
            }
        }
        // Each mask is the full-invalidation bit 0x2000, the view model bit 0x1 and the
        // property's own bit.
        if ((dirtyFlags & 0x2003L) != 0) {
            TextViewBindingAdapter.setText(this.headerTitle, bedtimeTitle);
        }
        if ((dirtyFlags & 0x2005L) != 0) {
            // textColor is a raw colour int; without a model it is 0, which draws the header text
            // fully transparent.
            this.headerTitle.setTextColor(textColor);
        }
        if ((dirtyFlags & 0x2009L) != 0) {
            // The switches are driven by differently named properties: switchRepeat shows vibrate,
            // switchSnooze snap, switchSound ramping, switchKeepScreenOn wakeGently and
            // switchVibrate trackSleep.
            CompoundButtonBindingAdapter.setChecked(this.switchRepeat, vibrate);
        }
        if ((dirtyFlags & 0x2011L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchSnooze, snap);
        }
        if ((dirtyFlags & 0x2021L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchSound, ramping);
        }
        if ((dirtyFlags & 0x2041L) != 0) {
            TextViewBindingAdapter.setText(this.ringtoneText, ringtoneTitle);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchKeepScreenOn, wakeGently);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchVibrate, trackSleep);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            TextViewBindingAdapter.setText(this.reminderText, selectedOption);
        }
        if ((dirtyFlags & 0x2001L) != 0) {
            // Uses the same 0x2001 mask as the read above. On a pass with only property bits the
            // local stays null, and this check keeps that null from removing the installed
            // listener.
            this.routineLayout.setOnClickListener(viewModelOpenOnboarding);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, bedtimeSubtitle);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            TextViewBindingAdapter.setText(this.bedtimeTaskText, bedtimeHint);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            // 0x3001 is 0x2000 | 0x1000 | 0x1, where 0x1000 is the bedtimeSummary bit.
            TextViewBindingAdapter.setText(this.morningTaskText, bedtimeSummary);
        }
    }

    // Listener Stub Implementations
    public static class OpenOnboardingListener implements View.OnClickListener {
        private SettingsViewModel value;

        public OpenOnboardingListener setValue(SettingsViewModel value) {
            this.value = value;
            // Returning null for a null model makes the caller install no listener rather than one
            // with no model to call.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // value is non-null here, because executeBindings only calls setValue with a non-null
            // model before installing this listener.
            this.value.openOnboarding(arg0);
        }
    }
}
