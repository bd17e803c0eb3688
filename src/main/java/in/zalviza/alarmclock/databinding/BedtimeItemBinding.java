/*
 * Binds one bedtime row to a BedtimeViewModel. The item's active flag shows or hides the top
 * layout, and each of seven day flags picks the highlighted or normal background and text color
 * for its day label. setItem, or a property change on the item, sets bits in mDirtyFlags and
 * requests a rebind. executeBindings later takes those bits, recomputes only the values whose
 * masks they hit, and writes them to the views. Clicks run the other way: each day row gets a
 * reusable listener holding the current item, and a click calls that day's toggle method on it.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.ui.circlebedtime.BedtimeViewModel;

public class BedtimeItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by binding tag, each mapped to its slot in the
     * bindings array. Slots 16 and 17 are the last two of the 18 slots the constructor allocates.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.sbBedtime, 16);
        sViewsWithIds.put(R.id.ivSettings, 17);
    }

    /**
     * Looked up here but never written by executeBindings, as with switchBedtime. Other code must
     * configure the settings icon and the switch.
     */
    public final ImageView settingsIcon;
    public final LinearLayout layoutTop;
    /**
     * Current item, read once per executeBindings pass. It may be null, in which case every day
     * reads as off, layoutTop is hidden and the day rows get no click listener.
     */
    private BedtimeViewModel mItem;
    private final LinearLayout layoutStart;
    private final LinearLayout layoutFriday;
    private final TextView labelFriday;
    private final LinearLayout layoutSaturday;
    private final TextView labelSaturday;
    private final LinearLayout layoutSunday;
    private final TextView labelSunday;
    private final LinearLayout layoutMonday;
    private final TextView labelMonday;
    private final LinearLayout layoutTuesday;
    private final TextView labelTuesday;
    private final LinearLayout layoutWednesday;
    private final TextView labelWednesday;
    private final LinearLayout layoutThursday;
    private final TextView labelThursday;
    /**
     * Each listener is created on the first pass that has a non-null item and is reused after
     * that. Later passes only swap the item it calls into.
     */
    private SundayListener mSundayListener;
    private TuesdayListener mTuesdayListener;
    private MondayListener mMondayListener;
    private WednesdayListener mWednesdayListener;
    private FridayListener mFridayListener;
    private ThursdayListener mThursdayListener;
    private SaturdayListener mSaturdayListener;
    public final SwitchButton switchBedtime;
    // Bits 0x1-0x100 mark changed item fields, 0x200 marks a full rebind.
    private long mDirtyFlags = -1L;

    public BedtimeItemBinding(DataBindingComponent bindingContainer, View root) {
        // The 1 is the number of observed local fields. Slot 0 is the item, registered in setItem
        // and dispatched in onFieldChange.
        super(bindingContainer, root, 1);
        // Fills an 18-slot array. Slots 0 to 15 come from the layout's binding tags and 16 and 17
        // from sViewsWithIds. Each cast below depends on its slot holding the expected view type.
        Object[] bindings = mapBindings(bindingContainer, root, 18, sIncludes, sViewsWithIds);
        this.settingsIcon = (ImageView) bindings[17];
        this.layoutTop = (LinearLayout) bindings[1];
        // Clears the tag that mapBindings used to find this view; the same is done for every
        // tagged view below.
        this.layoutTop.setTag(null);
        this.layoutStart = (LinearLayout) bindings[0];
        this.layoutStart.setTag(null);
        this.layoutFriday = (LinearLayout) bindings[10];
        this.layoutFriday.setTag(null);
        this.labelFriday = (TextView) bindings[11];
        this.labelFriday.setTag(null);
        this.layoutSaturday = (LinearLayout) bindings[12];
        this.layoutSaturday.setTag(null);
        this.labelSaturday = (TextView) bindings[13];
        this.labelSaturday.setTag(null);
        this.layoutSunday = (LinearLayout) bindings[14];
        this.layoutSunday.setTag(null);
        this.labelSunday = (TextView) bindings[15];
        this.labelSunday.setTag(null);
        this.layoutMonday = (LinearLayout) bindings[2];
        this.layoutMonday.setTag(null);
        this.labelMonday = (TextView) bindings[3];
        this.labelMonday.setTag(null);
        this.layoutTuesday = (LinearLayout) bindings[4];
        this.layoutTuesday.setTag(null);
        this.labelTuesday = (TextView) bindings[5];
        this.labelTuesday.setTag(null);
        this.layoutWednesday = (LinearLayout) bindings[6];
        this.layoutWednesday.setTag(null);
        this.labelWednesday = (TextView) bindings[7];
        this.labelWednesday.setTag(null);
        this.layoutThursday = (LinearLayout) bindings[8];
        this.layoutThursday.setTag(null);
        this.labelThursday = (TextView) bindings[9];
        this.labelThursday.setTag(null);
        this.switchBedtime = (SwitchButton) bindings[16];
        // Stores this binding on the root view, so code holding only the root can get the binding
        // back.
        setRootTag(root);
        // Sets 0x200, so the first executeBindings pass writes every bound view even when no item
        // has been set yet.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, a bit contained in every mask in executeBindings, so the next pass
            // writes layoutTop, all seven labels and the listeners. It replaces the flags instead
            // of OR-ing them, which loses nothing because the full pass covers every per-field
            // bit.
            mDirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that every writer of mDirtyFlags holds. The result stays true
        // until executeBindings clears the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted. Any other id leaves the binding unchanged and returns
        // false, so the caller can tell the value was ignored.
        if (3 == variableId) {
            setItem((BedtimeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(BedtimeViewModel Item) {
        // Moves the observation in local slot 0 to the new item, so its later property changes
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new item restyles every label, updates layoutTop and
            // rebinds the listeners, just as a full pass does.
            mDirtyFlags |= 1L;
        }
        // Tells observers of this binding that variable 3 changed. The rebind request that follows
        // does the actual view work.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot. A true result from the item handler tells the
        // library that a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeItem((BedtimeViewModel) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the item marks its own dirty bit.
    private boolean onChangeItem(BedtimeViewModel Item, int fieldId) {
        // Id 0 sets the same bit as a new item, so every view derived from the item is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 19) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 37) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 24) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 30) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // Property ids not listed above set no bit and return false, so changes to them cause no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change that arrives during this
        // pass sets fresh bits and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once, so every value in this pass comes from the same object even if
        // setItem runs concurrently.
        BedtimeViewModel Item = mItem;
        // These defaults stay in place when Item is null. All days then read as off, layoutTop is
        // hidden and the labels get the normal drawable and color.
        boolean ItemAll = false;
        boolean ItemFri = false;
        boolean ItemTue = false;
        boolean ItemWed = false;
        boolean ItemThu = false;
        boolean ItemSun = false;
        boolean ItemMon = false;
        boolean ItemSat = false;
        int layoutTopVisibility = 0;
        Drawable labelFridayActiveDrawable = null;
        int labelFridayActiveColor = 0;
        Drawable labelSaturdayActiveDrawable = null;
        int labelSaturdayActiveColor = 0;
        Drawable labelSundayActiveDrawable = null;
        int labelSundayActiveColor = 0;
        Drawable labelMondayActiveDrawable = null;
        int labelMondayActiveColor = 0;
        Drawable labelTuesdayActiveDrawable = null;
        int labelTuesdayActiveColor = 0;
        Drawable labelWednesdayActiveDrawable = null;
        int labelWednesdayActiveColor = 0;
        Drawable labelThursdayActiveDrawable = null;
        int labelThursdayActiveColor = 0;
        TuesdayListener itemTuesdayListener = null;
        WednesdayListener itemWednesdayListener = null;
        ThursdayListener itemThursdayListener = null;
        SaturdayListener itemSaturdayListener = null;
        FridayListener itemFridayListener = null;
        MondayListener itemMondayListener = null;
        SundayListener itemSundayListener = null;

        // The higher bits set below only record the branch taken and are not read again.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // 0x203 combines the full-rebind bit, the new-item bit and bit 0x2, which property id
            // 19 sets.
            if ((dirtyFlags & 0x203L) != 0) {
                if (Item != null) {
                    ItemAll = Item.active;
                }
                if ((dirtyFlags & 0x203L) != 0) {
                    if (ItemAll) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                // INVISIBLE hides layoutTop but keeps its space, so the day rows do not shift when
                // the item becomes inactive.
                layoutTopVisibility = ItemAll ? View.VISIBLE : View.INVISIBLE;
            }

            // 0x241 combines the full-rebind bit, the new-item bit and bit 0x40, which property id
            // 24 sets.
            if ((dirtyFlags & 0x241L) != 0) {
                if (Item != null) {
                    ItemFri = Item.fri;
                }
                if ((dirtyFlags & 0x241L) != 0) {
                    if (ItemFri) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x400000L;
                    }
                }
                // Both resources are resolved against the label's own context. The drawable and
                // the color are picked by the same flag, so they always match.
                labelFridayActiveDrawable = ItemFri
                        ? getDrawableFromResource(this.labelFriday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelFriday, R.drawable.repead_days_normal);
                labelFridayActiveColor = ItemFri
                        ? getColorFromResource(this.labelFriday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelFriday, R.color.alarm_normal_color);
            }

            // Listeners are rebound only on a full pass or a new item, because a per-day property
            // change does not change which item they call. When the item is null this block is
            // skipped and every listener local stays null.
            if ((dirtyFlags & 0x201L) != 0 && Item != null) {
                if (mTuesdayListener == null) {
                    mTuesdayListener = new TuesdayListener();
                }
                // bind stores the item in the reused instance and returns that same instance.
                itemTuesdayListener = mTuesdayListener.bind(Item);
                if (mWednesdayListener == null) {
                    mWednesdayListener = new WednesdayListener();
                }
                itemWednesdayListener = mWednesdayListener.bind(Item);
                if (mThursdayListener == null) {
                    mThursdayListener = new ThursdayListener();
                }
                itemThursdayListener = mThursdayListener.bind(Item);
                if (mSaturdayListener == null) {
                    mSaturdayListener = new SaturdayListener();
                }
                itemSaturdayListener = mSaturdayListener.bind(Item);
                if (mFridayListener == null) {
                    mFridayListener = new FridayListener();
                }
                itemFridayListener = mFridayListener.bind(Item);
                if (mMondayListener == null) {
                    mMondayListener = new MondayListener();
                }
                itemMondayListener = mMondayListener.bind(Item);
                if (mSundayListener == null) {
                    mSundayListener = new SundayListener();
                }
                itemSundayListener = mSundayListener.bind(Item);
            }

            // For example, property id 37 sets 0x8. Only this 0x209 mask and the matching apply
            // step share that bit, so labelTuesday is the only label restyled.
            if ((dirtyFlags & 0x209L) != 0) {
                if (Item != null) {
                    ItemTue = Item.tue;
                }
                if ((dirtyFlags & 0x209L) != 0) {
                    if (ItemTue) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    }
                }
                labelTuesdayActiveDrawable = ItemTue
                        ? getDrawableFromResource(this.labelTuesday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelTuesday, R.drawable.repead_days_normal);
                labelTuesdayActiveColor = ItemTue
                        ? getColorFromResource(this.labelTuesday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelTuesday, R.color.alarm_normal_color);
            }

            // 0x211 combines the full-rebind bit, the new-item bit and bit 0x10, which property id
            // 39 sets.
            if ((dirtyFlags & 0x211L) != 0) {
                if (Item != null) {
                    ItemWed = Item.wed;
                }
                if ((dirtyFlags & 0x211L) != 0) {
                    if (ItemWed) {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000000L;
                    }
                }
                labelWednesdayActiveDrawable = ItemWed
                        ? getDrawableFromResource(this.labelWednesday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelWednesday, R.drawable.repead_days_normal);
                labelWednesdayActiveColor = ItemWed
                        ? getColorFromResource(this.labelWednesday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelWednesday, R.color.alarm_normal_color);
            }

            // 0x221 combines the full-rebind bit, the new-item bit and bit 0x20, which property id
            // 36 sets.
            if ((dirtyFlags & 0x221L) != 0) {
                if (Item != null) {
                    ItemThu = Item.thu;
                }
                if ((dirtyFlags & 0x221L) != 0) {
                    if (ItemThu) {
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x40000000L;
                    }
                }
                labelThursdayActiveDrawable = ItemThu
                        ? getDrawableFromResource(this.labelThursday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelThursday, R.drawable.repead_days_normal);
                labelThursdayActiveColor = ItemThu
                        ? getColorFromResource(this.labelThursday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelThursday, R.color.alarm_normal_color);
            }

            // 0x301 combines the full-rebind bit, the new-item bit and bit 0x100, which property
            // id 35 sets.
            if ((dirtyFlags & 0x301L) != 0) {
                if (Item != null) {
                    ItemSun = Item.sun;
                }
                if ((dirtyFlags & 0x301L) != 0) {
                    if (ItemSun) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                    }
                }
                labelSundayActiveDrawable = ItemSun
                        ? getDrawableFromResource(this.labelSunday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelSunday, R.drawable.repead_days_normal);
                labelSundayActiveColor = ItemSun
                        ? getColorFromResource(this.labelSunday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelSunday, R.color.alarm_normal_color);
            }

            // 0x205 combines the full-rebind bit, the new-item bit and bit 0x4, which property id
            // 26 sets.
            if ((dirtyFlags & 0x205L) != 0) {
                if (Item != null) {
                    ItemMon = Item.mon;
                }
                if ((dirtyFlags & 0x205L) != 0) {
                    if (ItemMon) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x4000000000L;
                    }
                }
                // This block computes the color before the drawable, unlike the others. The two
                // values are independent, so the order has no effect.
                labelMondayActiveColor = ItemMon
                        ? getColorFromResource(this.labelMonday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelMonday, R.color.alarm_normal_color);
                labelMondayActiveDrawable = ItemMon
                        ? getDrawableFromResource(this.labelMonday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelMonday, R.drawable.repead_days_normal);
            }

            // 0x281 combines the full-rebind bit, the new-item bit and bit 0x80, which property id
            // 30 sets.
            if ((dirtyFlags & 0x281L) != 0) {
                if (Item != null) {
                    ItemSat = Item.sat;
                }
                if ((dirtyFlags & 0x281L) != 0) {
                    if (ItemSat) {
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x1000000000L;
                    }
                }
                labelSaturdayActiveDrawable = ItemSat
                        ? getDrawableFromResource(this.labelSaturday, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelSaturday, R.drawable.repead_days_normal);
                labelSaturdayActiveColor = ItemSat
                        ? getColorFromResource(this.labelSaturday, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelSaturday, R.color.alarm_normal_color);
            }
        }

        // The write phase tests the same masks as the compute phase, so a view is written only
        // when its value was computed in this pass. Where the mask misses, the local still holds
        // its default, which must not reach the view.
        if ((dirtyFlags & 0x203L) != 0) {
            this.layoutTop.setVisibility(layoutTopVisibility);
        }
        // With a null item this sets a null listener on every row, which removes any listener a
        // previous item left there.
        if ((dirtyFlags & 0x201L) != 0) {
            // Each row toggles the same day its label shows. The action is whichever toggle the
            // listener's onClick calls.
            this.layoutFriday.setOnClickListener(itemFridayListener);
            this.layoutSaturday.setOnClickListener(itemSaturdayListener);
            this.layoutSunday.setOnClickListener(itemSundayListener);
            this.layoutMonday.setOnClickListener(itemMondayListener);
            this.layoutTuesday.setOnClickListener(itemTuesdayListener);
            this.layoutWednesday.setOnClickListener(itemWednesdayListener);
            this.layoutThursday.setOnClickListener(itemThursdayListener);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            // Background and text color are set under one mask, so a label cannot show the
            // highlighted background with normal text.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelFriday, labelFridayActiveDrawable);
            this.labelFriday.setTextColor(labelFridayActiveColor);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelSaturday, labelSaturdayActiveDrawable);
            this.labelSaturday.setTextColor(labelSaturdayActiveColor);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelSunday, labelSundayActiveDrawable);
            this.labelSunday.setTextColor(labelSundayActiveColor);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelMonday, labelMondayActiveDrawable);
            this.labelMonday.setTextColor(labelMondayActiveColor);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelTuesday, labelTuesdayActiveDrawable);
            this.labelTuesday.setTextColor(labelTuesdayActiveColor);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelWednesday, labelWednesdayActiveDrawable);
            this.labelWednesday.setTextColor(labelWednesdayActiveColor);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelThursday, labelThursdayActiveDrawable);
            this.labelThursday.setTextColor(labelThursdayActiveColor);
        }
    }

    /**
     * Attached to layoutSunday. It toggles Sunday, the day whose flag styles labelSunday.
     */
    public static class SundayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        /**
         * Returning null for a null item lets executeBindings remove the row's listener, so
         * onClick runs only when an item is bound.
         */
        public SundayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The clicked view is passed on to the item. The label restyles only if the toggle
            // raises a property change that onChangeItem maps to a dirty bit.
            this.item.toggleSun(arg0);
        }
    }

    /**
     * Attached to layoutMonday. It toggles Monday, the day whose flag styles labelMonday.
     */
    public static class MondayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        /**
         * Same contract as the other listeners: it stores the item and returns itself, or returns
         * null when the item is null.
         */
        public MondayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The Monday label restyles after this only through bit 0x4, which property id 26
            // sets.
            this.item.toggleMon(arg0);
        }
    }

    /**
     * Attached to layoutFriday. It toggles Friday, the day whose flag styles labelFriday.
     */
    public static class FridayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        /**
         * The instance is reused across items, so only the latest bound item receives clicks.
         */
        public FridayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The Friday label restyles through bit 0x40, which property id 24 sets.
            this.item.toggleFri(arg0);
        }
    }

    /**
     * Attached to layoutSaturday. It toggles Saturday, the day whose flag styles labelSaturday.
     */
    public static class SaturdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public SaturdayListener bind(BedtimeViewModel item) {
            // Rebinding overwrites the item, so the previous item receives no further clicks from
            // this row.
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The Saturday label restyles through bit 0x80, which property id 30 sets.
            this.item.toggleSat(arg0);
        }
    }

    /**
     * Attached to layoutThursday. It toggles Thursday, the day whose flag styles labelThursday.
     */
    public static class ThursdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public ThursdayListener bind(BedtimeViewModel item) {
            // Rebinding with the same item leaves the listener unchanged, and setOnClickListener
            // receives the same instance again.
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The Thursday label restyles through bit 0x20, which property id 36 sets.
            this.item.toggleThu(arg0);
        }
    }

    /**
     * Attached to layoutWednesday. It toggles Wednesday, the day whose flag styles labelWednesday.
     */
    public static class WednesdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public WednesdayListener bind(BedtimeViewModel item) {
            // The item is stored before the null check, so a null bind also clears this instance's
            // reference to the previous item.
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The Wednesday label restyles through bit 0x10, which property id 39 sets.
            this.item.toggleWed(arg0);
        }
    }

    /**
     * Attached to layoutTuesday. It toggles Tuesday, the day whose flag styles labelTuesday.
     */
    public static class TuesdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public TuesdayListener bind(BedtimeViewModel item) {
            this.item = item;
            // A non-null result is this same instance, which executeBindings attaches to
            // layoutTuesday.
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The Tuesday label restyles through bit 0x8, which property id 37 sets.
            this.item.toggleTue(arg0);
        }
    }
}
