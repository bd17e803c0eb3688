/*
 * Binds one selectable option row. The OptionItem's selected flag checks the radio button, its
 * subtitle fills the title text, and a tap anywhere on the row goes to the item's onClick.
 * setOption and property callbacks from the observed item set bits in dirtyFlags. executeBindings
 * takes and clears those bits under the lock and updates only the views whose bits are set. Bit
 * 0x8 is the full-refresh bit and appears in every mask.
 */
package in.zalviza.alarmclock.databinding;

import android.view.View;

import in.zalviza.alarmclock.settings.options.OptionItem;

public class OptionItemBinding extends android.databinding.ViewDataBinding {
    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.RadioButton radioButton;
    private final android.widget.TextView titleText;
    // variables
    private OptionItem option;
    private OptionClickListener clickListener;

    public OptionItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioButton = (android.widget.RadioButton) bindings[1];
        this.radioButton.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bits: 0x1 is option replaced or all properties changed, 0x2 is selected (property id 31),
     * 0x4 is subtitle (property id 12) and 0x8 is full refresh.
     */
    private long dirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 49 is the id of the option variable
        if (49 == variableId) {
            setOption((OptionItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOption(OptionItem option) {
        updateRegistration(0, option);
        this.option = option;
        synchronized(this) {
            // 0x1 is in every mask, so a new option rewrites the check state, the title and the
            // click listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOption((OptionItem) object, fieldId);
        }
        return false;
    }
    // maps the changed property id of the option to its dirty bit
    private boolean onChangeOption(OptionItem option, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears in one locked step, so a change that arrives during the pass
            // triggers a later one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean optionSelected = false;
        OptionItem option = this.option;
        java.lang.String optionSubtitle = null;
        OptionClickListener optionOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xbL) != 0) {

                if (option != null) {
                    // read option.selected
                    optionSelected = option.selected;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {

                // With a null option no listener is built, and the row's click listener is cleared
                // below. Otherwise the single listener object is reused and repointed.
                if (option != null) {
                    // read option::onClick(android.view.View)
                    optionOnClickAndroidViewViewOnClickListener = ((clickListener == null) ? (clickListener = new OptionClickListener()) : clickListener).setOption(option);
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                if (option != null) {
                    // read option.subtitle
                    optionSubtitle = option.subtitle;
                }
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.rootLayout.setOnClickListener(optionOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, optionSelected);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, optionSubtitle);
        }
    }
    // Listener Stub Implementations
    public static class OptionClickListener implements android.view.View.OnClickListener{
        private OptionItem option;
        public OptionClickListener setOption(OptionItem option) {
            this.option = option;
            // A null option yields null, so the row is given no listener instead of one holding
            // null.
            return (option == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.option.onClick(arg0); 
        }
    }
}
