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

/**
 * Binding for a bedtime row. It has seven day labels, each highlighted when the item's day flag is
 * set, a top layout shown only when all is true, and a click on each day row that toggles that day
 * on the item.
 */
public class BedtimeItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression. Their indexes, 16 and 17, must match the
     * casts in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.sbBedtime, 16);
        sViewsWithIds.put(R.id.ivSettings, 17);
    }

    public final ImageView settingsIcon;
    public final LinearLayout layoutTop;
    private BedtimeViewModel mItem;
    private final LinearLayout layoutStart;
    private final LinearLayout layoutRowOne;
    private final TextView labelRowOne;
    private final LinearLayout layoutRowTwo;
    private final TextView labelRowTwo;
    private final LinearLayout layoutRowThree;
    private final TextView labelRowThree;
    private final LinearLayout layoutRowFour;
    private final TextView labelRowFour;
    private final LinearLayout layoutRowFive;
    private final TextView labelRowFive;
    private final LinearLayout layoutRowSix;
    private final TextView labelRowSix;
    private final LinearLayout layoutRowSeven;
    private final TextView labelRowSeven;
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
        // The 1 is the count of observed objects. The item is registered under local id 0, which
        // onFieldChange routes to onChangeItem.
        super(bindingContainer, root, 1);
        // 18 is the number of views mapped. Bound views land at their own indexes, and the two
        // id-only views land at 16 and 17 from sViewsWithIds.
        Object[] bindings = mapBindings(bindingContainer, root, 18, sIncludes, sViewsWithIds);
        this.settingsIcon = (ImageView) bindings[17];
        this.layoutTop = (LinearLayout) bindings[1];
        this.layoutTop.setTag(null);
        this.layoutStart = (LinearLayout) bindings[0];
        this.layoutStart.setTag(null);
        this.layoutRowOne = (LinearLayout) bindings[10];
        this.layoutRowOne.setTag(null);
        this.labelRowOne = (TextView) bindings[11];
        this.labelRowOne.setTag(null);
        this.layoutRowTwo = (LinearLayout) bindings[12];
        this.layoutRowTwo.setTag(null);
        this.labelRowTwo = (TextView) bindings[13];
        this.labelRowTwo.setTag(null);
        this.layoutRowThree = (LinearLayout) bindings[14];
        this.layoutRowThree.setTag(null);
        this.labelRowThree = (TextView) bindings[15];
        this.labelRowThree.setTag(null);
        this.layoutRowFour = (LinearLayout) bindings[2];
        this.layoutRowFour.setTag(null);
        this.labelRowFour = (TextView) bindings[3];
        this.labelRowFour.setTag(null);
        this.layoutRowFive = (LinearLayout) bindings[4];
        this.layoutRowFive.setTag(null);
        this.labelRowFive = (TextView) bindings[5];
        this.labelRowFive.setTag(null);
        this.layoutRowSix = (LinearLayout) bindings[6];
        this.layoutRowSix.setTag(null);
        this.labelRowSix = (TextView) bindings[7];
        this.labelRowSix.setTag(null);
        this.layoutRowSeven = (LinearLayout) bindings[8];
        this.layoutRowSeven.setTag(null);
        this.labelRowSeven = (TextView) bindings[9];
        this.labelRowSeven.setTag(null);
        this.switchBedtime = (SwitchButton) bindings[16];
        setRootTag(root);
        // Until this runs mDirtyFlags is -1, so hasPendingBindings already reports true.
        // invalidateAll narrows it to the full-rebind bit and schedules the first pass.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, a bit that every mask in executeBindings contains, so the next pass
            // recomputes and reapplies every view.
            mDirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only variable id 3, the item, is handled. Any other id returns false so the caller can
        // tell it was not applied.
        if (3 == variableId) {
            setItem((BedtimeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(BedtimeViewModel Item) {
        // Moves the change observer from the previous item to this one, so only the current item's
        // property changes reach onChangeItem. A null item leaves nothing observed.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new item rebinds every label, the top visibility and
            // all click listeners.
            mDirtyFlags |= 1L;
        }
        // 3 is the same variable id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((BedtimeViewModel) object, fieldId);
        }
        return false;
    }

    // Each observed property id of the item marks its own dirty bit.
    private boolean onChangeItem(BedtimeViewModel Item, int fieldId) {
        // Property ids map to dirty bits as follows: 0 to 0x1, 19 (all) to 0x2, 26 (mon) to 0x4,
        // 37 (tue) to 0x8, 39 (wed) to 0x10, 36 (thu) to 0x20, 24 (fri) to 0x40, 30 (sat) to 0x80
        // and 35 (sun) to 0x100. The masks in executeBindings depend on this table, so the two
        // must change together. Any other id returns false and schedules no rebind.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the same lock the setters use. A change arriving
        // mid-pass therefore sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null item leaves every day flag and all false, so every label gets the normal style
        // and layoutTop is made invisible.
        BedtimeViewModel Item = mItem;
        boolean ItemAll = false;
        boolean ItemFri = false;
        boolean ItemTue = false;
        boolean ItemWed = false;
        boolean ItemThu = false;
        boolean ItemSun = false;
        boolean ItemMon = false;
        boolean ItemSat = false;
        int layoutTopVisibility = 0;
        Drawable labelRowOneActiveDrawable = null;
        int labelRowOneActiveColor = 0;
        Drawable labelRowTwoActiveDrawable = null;
        int labelRowTwoActiveColor = 0;
        Drawable labelRowThreeActiveDrawable = null;
        int labelRowThreeActiveColor = 0;
        Drawable labelRowFourActiveDrawable = null;
        int labelRowFourActiveColor = 0;
        Drawable labelRowFiveActiveDrawable = null;
        int labelRowFiveActiveColor = 0;
        Drawable labelRowSixActiveDrawable = null;
        int labelRowSixActiveColor = 0;
        Drawable labelRowSevenActiveDrawable = null;
        int labelRowSevenActiveColor = 0;
        TuesdayListener itemTuesdayListener = null;
        WednesdayListener itemWednesdayListener = null;
        ThursdayListener itemThursdayListener = null;
        SaturdayListener itemSaturdayListener = null;
        FridayListener itemFridayListener = null;
        MondayListener itemMondayListener = null;
        SundayListener itemSundayListener = null;

        // The higher bits set below only record the branch taken and are not read again.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Each block's mask combines the full-rebind bit 0x200, the whole-item bit 0x1 and one
            // property bit. Here 0x203 covers all, so a change to property id 19 sets 0x2 and
            // reruns only this block and the layoutTop step below.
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
                // INVISIBLE rather than GONE, so layoutTop keeps its space while all is false.
                layoutTopVisibility = ItemAll ? View.VISIBLE : View.INVISIBLE;
            }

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
                labelRowOneActiveDrawable = ItemFri
                        ? getDrawableFromResource(this.labelRowOne, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowOne, R.drawable.repead_days_normal);
                labelRowOneActiveColor = ItemFri
                        ? getColorFromResource(this.labelRowOne, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowOne, R.color.alarm_normal_color);
            }

            // With a null item this block is skipped and the listener locals stay null. The click
            // step below then detaches every row's listener, so onClick can only run while an item
            // is bound.
            if ((dirtyFlags & 0x201L) != 0 && Item != null) {
                // Each listener is created once per binding and then reused. bind only swaps the
                // item, so later rebinds allocate nothing.
                if (mTuesdayListener == null) {
                    mTuesdayListener = new TuesdayListener();
                }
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
            // step share that bit, so labelRowFive (Tuesday) is the only label restyled.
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
                labelRowFiveActiveDrawable = ItemTue
                        ? getDrawableFromResource(this.labelRowFive, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowFive, R.drawable.repead_days_normal);
                labelRowFiveActiveColor = ItemTue
                        ? getColorFromResource(this.labelRowFive, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowFive, R.color.alarm_normal_color);
            }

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
                labelRowSixActiveDrawable = ItemWed
                        ? getDrawableFromResource(this.labelRowSix, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowSix, R.drawable.repead_days_normal);
                labelRowSixActiveColor = ItemWed
                        ? getColorFromResource(this.labelRowSix, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowSix, R.color.alarm_normal_color);
            }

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
                labelRowSevenActiveDrawable = ItemThu
                        ? getDrawableFromResource(this.labelRowSeven, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowSeven, R.drawable.repead_days_normal);
                labelRowSevenActiveColor = ItemThu
                        ? getColorFromResource(this.labelRowSeven, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowSeven, R.color.alarm_normal_color);
            }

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
                labelRowThreeActiveDrawable = ItemSun
                        ? getDrawableFromResource(this.labelRowThree, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowThree, R.drawable.repead_days_normal);
                labelRowThreeActiveColor = ItemSun
                        ? getColorFromResource(this.labelRowThree, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowThree, R.color.alarm_normal_color);
            }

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
                labelRowFourActiveColor = ItemMon
                        ? getColorFromResource(this.labelRowFour, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowFour, R.color.alarm_normal_color);
                labelRowFourActiveDrawable = ItemMon
                        ? getDrawableFromResource(this.labelRowFour, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowFour, R.drawable.repead_days_normal);
            }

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
                labelRowTwoActiveDrawable = ItemSat
                        ? getDrawableFromResource(this.labelRowTwo, R.drawable.repeat_days_highlighted)
                        : getDrawableFromResource(this.labelRowTwo, R.drawable.repead_days_normal);
                labelRowTwoActiveColor = ItemSat
                        ? getColorFromResource(this.labelRowTwo, R.color.alarm_highlight_color_bedtime)
                        : getColorFromResource(this.labelRowTwo, R.color.alarm_normal_color);
            }
        }

        // A value is written to its view only when the same bits that computed it are set, so
        // views whose inputs did not change keep their current state.
        if ((dirtyFlags & 0x203L) != 0) {
            this.layoutTop.setVisibility(layoutTopVisibility);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // Each row toggles the same day its label shows: rowOne Friday, rowTwo Saturday,
            // rowThree Sunday, rowFour Monday, rowFive Tuesday, rowSix Wednesday and rowSeven
            // Thursday. The action is whichever toggle the listener's onClick calls.
            this.layoutRowOne.setOnClickListener(itemFridayListener);
            this.layoutRowTwo.setOnClickListener(itemSaturdayListener);
            this.layoutRowThree.setOnClickListener(itemSundayListener);
            this.layoutRowFour.setOnClickListener(itemMondayListener);
            this.layoutRowFive.setOnClickListener(itemTuesdayListener);
            this.layoutRowSix.setOnClickListener(itemWednesdayListener);
            this.layoutRowSeven.setOnClickListener(itemThursdayListener);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowOne, labelRowOneActiveDrawable);
            this.labelRowOne.setTextColor(labelRowOneActiveColor);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowTwo, labelRowTwoActiveDrawable);
            this.labelRowTwo.setTextColor(labelRowTwoActiveColor);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowThree, labelRowThreeActiveDrawable);
            this.labelRowThree.setTextColor(labelRowThreeActiveColor);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowFour, labelRowFourActiveDrawable);
            this.labelRowFour.setTextColor(labelRowFourActiveColor);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowFive, labelRowFiveActiveDrawable);
            this.labelRowFive.setTextColor(labelRowFiveActiveColor);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowSix, labelRowSixActiveDrawable);
            this.labelRowSix.setTextColor(labelRowSixActiveColor);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelRowSeven, labelRowSevenActiveDrawable);
            this.labelRowSeven.setTextColor(labelRowSevenActiveColor);
        }
    }

    /**
     * Attached to layoutRowThree. It toggles Sunday, the day whose flag styles labelRowThree.
     */
    public static class SundayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public SundayListener bind(BedtimeViewModel item) {
            this.item = item;
            // Returning null for a null item lets the result go straight to setOnClickListener,
            // where null clears the handler.
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // There is no null check because the view only holds this listener after bind was
            // given a non-null item.
            this.item.toggleSun(arg0);
        }
    }

    /**
     * Attached to layoutRowFour. It toggles Monday, the day whose flag styles labelRowFour.
     */
    public static class MondayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public MondayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.item.toggleMon(arg0);
        }
    }

    /**
     * Attached to layoutRowOne. It toggles Friday, the day whose flag styles labelRowOne.
     */
    public static class FridayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public FridayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.item.toggleFri(arg0);
        }
    }

    /**
     * Attached to layoutRowTwo. It toggles Saturday, the day whose flag styles labelRowTwo.
     */
    public static class SaturdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public SaturdayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.item.toggleSat(arg0);
        }
    }

    /**
     * Attached to layoutRowSeven. It toggles Thursday, the day whose flag styles labelRowSeven.
     */
    public static class ThursdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public ThursdayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.item.toggleThu(arg0);
        }
    }

    /**
     * Attached to layoutRowSix. It toggles Wednesday, the day whose flag styles labelRowSix.
     */
    public static class WednesdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public WednesdayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.item.toggleWed(arg0);
        }
    }

    /**
     * Attached to layoutRowFive. It toggles Tuesday, the day whose flag styles labelRowFive.
     */
    public static class TuesdayListener implements View.OnClickListener {
        private BedtimeViewModel item;

        public TuesdayListener bind(BedtimeViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.item.toggleTue(arg0);
        }
    }
}
