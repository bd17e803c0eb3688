/*
 * Binds one Alarm model to the set-alarm layout. It finds the layout's views once, copies the
 * alarm's hour, minute, text, weekday and repeat values into them, and attaches click handlers
 * that call back into the alarm. setAlarm registers the alarm for change notices and marks it
 * dirty, and onFieldChange and onAlarmFieldChanged turn each field notice into a bit in
 * mDirtyFlags. executeBindings later takes and clears those bits and rewrites only the views whose
 * bits are set. Every method reads and writes mDirtyFlags under the instance lock, and a null
 * alarm leaves the pickers at 0, the texts null and the click handlers detached.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.model.Alarm;
import in.zalviza.alarmclock.ui.ClockView;

public class SetAlarmBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps each view that is reached by id rather than by a bound expression to its slot in the
     * bindings array; slots 16 to 22 follow the 16 tagged views in slots 0 to 15.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cvSetAlarm, 16);
        sViewsWithIds.put(R.id.flHour, 17);
        sViewsWithIds.put(R.id.flMin, 18);
        sViewsWithIds.put(R.id.sbAmPm, 19);
        sViewsWithIds.put(R.id.button2, 20);
        sViewsWithIds.put(R.id.linearLayout, 21);
        sViewsWithIds.put(R.id.llDays, 22);
    }

    /**
     * actionButton through daysLayout, with amPmSwitch, sit in slots 16 to 22 and receive no bound
     * values from this class; they are public for direct access by callers.
     */
    public final LinearLayout actionButton;
    public final CardView setAlarmCard;
    public final FrameLayout hourFrame;
    public final FrameLayout minuteFrame;
    public final LinearLayout contentLayout;
    public final LinearLayout daysLayout;
    /**
     * The private views are written only by executeBindings; hourPicker, minutePicker, timeText,
     * cancelText and saveText are bound as well but stay public.
     */
    private final LinearLayout rootLayout;
    private final TextView mondayText;
    private final TextView tuesdayText;
    private final TextView wednesdayText;
    private final TextView thursdayText;
    private final TextView fridayText;
    private final TextView saturdayText;
    private final TextView hourText;
    private final TextView minuteText;
    private final TextView sundayText;
    private final TextView repeatText;
    public final SwitchButton amPmSwitch;
    public final ClockView hourPicker;
    public final ClockView minutePicker;
    public final TextView timeText;
    public final TextView cancelText;
    public final TextView saveText;
    /**
     * The bound model; setAlarm replaces it and executeBindings reads it once per pass.
     */
    private Alarm alarm;
    /**
     * One cached click listener per clickable label, null until the first pass with a non-null
     * alarm, then reused and re-pointed on later passes.
     */
    private SundayClickListener sundayListener;
    private CancelClickListener cancelListener;
    private MondayClickListener mondayListener;
    private TuesdayClickListener tuesdayListener;
    private WednesdayClickListener wednesdayListener;
    private FridayClickListener fridayListener;
    private ThursdayClickListener thursdayListener;
    private SaveClickListener saveListener;
    private RepeatClickListener repeatListener;
    private SaturdayClickListener saturdayListener;
    // bit 0: the alarm itself, bits 1-13: its observed fields, bit 14: rebind everything
    private long mDirtyFlags = -1L;

    public SetAlarmBinding(DataBindingComponent bindingComponent, View rRoot) {
        // The 1 tells the base class this binding observes one local field, slot 0, which setAlarm
        // fills with the alarm.
        super(bindingComponent, rRoot, 1);
        // mapBindings walks the view tree from rRoot and fills a 23-slot array, one slot per view
        // index 0 to 22, using the views' layout tags and sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, rRoot, 23, sIncludes, sViewsWithIds);
        this.actionButton = (LinearLayout) bindings[20];
        this.setAlarmCard = (CardView) bindings[16];
        this.hourFrame = (FrameLayout) bindings[17];
        this.minuteFrame = (FrameLayout) bindings[18];
        this.contentLayout = (LinearLayout) bindings[21];
        this.daysLayout = (LinearLayout) bindings[22];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that located this view once mapBindings has found it; the same is done
        // for each tagged view below.
        this.rootLayout.setTag(null);
        this.mondayText = (TextView) bindings[10];
        this.mondayText.setTag(null);
        this.tuesdayText = (TextView) bindings[11];
        this.tuesdayText.setTag(null);
        this.wednesdayText = (TextView) bindings[12];
        this.wednesdayText.setTag(null);
        this.thursdayText = (TextView) bindings[13];
        this.thursdayText.setTag(null);
        this.fridayText = (TextView) bindings[14];
        this.fridayText.setTag(null);
        this.saturdayText = (TextView) bindings[15];
        this.saturdayText.setTag(null);
        this.hourText = (TextView) bindings[2];
        this.hourText.setTag(null);
        this.minuteText = (TextView) bindings[3];
        this.minuteText.setTag(null);
        this.sundayText = (TextView) bindings[8];
        this.sundayText.setTag(null);
        this.repeatText = (TextView) bindings[9];
        this.repeatText.setTag(null);
        // amPmSwitch, like the other id-mapped views, gets no setTag call because it was found by
        // id rather than by tag.
        this.amPmSwitch = (SwitchButton) bindings[19];
        this.hourPicker = (ClockView) bindings[1];
        this.hourPicker.setTag(null);
        this.minutePicker = (ClockView) bindings[4];
        this.minutePicker.setTag(null);
        this.timeText = (TextView) bindings[5];
        this.timeText.setTag(null);
        this.cancelText = (TextView) bindings[6];
        this.cancelText.setTag(null);
        this.saveText = (TextView) bindings[7];
        this.saveText.setTag(null);
        // Links rRoot to this binding so the binding can be found again from the root view.
        setRootTag(rRoot);
        // Starting with the rebind-everything bit makes the first executeBindings write every
        // bound view, even before setAlarm is called, in which case the null-alarm values are
        // shown.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing is enough: 0x4000 appears in every mask executeBindings
            // tests, so every bound view is rewritten on the next pass whatever bits were pending.
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }
    /**
     * Reports true while any dirty bit waits, whether from a field notice, setAlarm or
     * invalidateAll, until executeBindings takes and clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 3 is the variable id this binding uses for the alarm, the same id setAlarm passes to
        // notifyPropertyChanged; any other id is refused with false and changes nothing, and a
        // non-Alarm object under id 3 fails the cast with ClassCastException.
        if (3 == variableId) {
            setAlarm((Alarm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlarm(Alarm Alarm) {
        // Registers the new alarm, or drops the old one when null, under local field 0, so the
        // alarm's own change notices arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, Alarm);
        this.alarm = Alarm;
        synchronized(this) {
            // Bit 0 is in every mask, so a new alarm redoes the whole pass, including re-pointing
            // the click listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Schedules executeBindings rather than running it now; several setAlarm calls before the
        // pass merge into one pass that uses the last alarm.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, registered by setAlarm; a false return for
        // anything else means no rebind.
        switch (localFieldId) {
            case 0 :
                return onAlarmFieldChanged((in.zalviza.alarmclock.model.Alarm) object, fieldId);
        }
        return false;
    }
    /**
     * Each observed field id sets its own bit, and executeBindings re-reads only the value behind
     * that bit. Field 0 sets bit 0 (0x1), which is in every mask, so it redoes the whole pass.
     * Field 18 sets 0x2 (hour), 17 sets 0x4 (hourText), 43 sets 0x8 (minuteText), 44 sets 0x10 (minute)
     * and 56 sets 0x20 (timeText). Field 28 sets 0x40 (sunday), 26 sets 0x80 (repeat), 37 sets
     * 0x100 (monday) and 39 sets 0x200 (tuesday). Field 36 sets 0x400 (wednesday), 24 sets 0x800
     * (thursday), 30 sets 0x1000 (friday) and 35 sets 0x2000 (saturday).
     */
    private boolean onAlarmFieldChanged(in.zalviza.alarmclock.model.Alarm Alarm, int fieldId) {
        // Field id 0 means the whole alarm reported a change, so bit 0 forces every value to be
        // re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // Field ids not listed leave mDirtyFlags alone and return false, so changes to other Alarm
        // properties do not trigger a pass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change that arrives while views
            // are being written sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean alarmThursday = false;
        int alarmTuesdayTextViewAndroidColorAlarmHighlightColorTuesdayTextViewAndroidColorAlarmNormalColor = 0;
        // The alarm is read once into a local, so all values in this pass come from the same
        // object even if setAlarm runs meanwhile.
        in.zalviza.alarmclock.model.Alarm alarm = this.alarm;
        boolean alarmMonday = false;
        int alarmMondayTextViewAndroidColorAlarmHighlightColorMondayTextViewAndroidColorAlarmNormalColor = 0;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.SundayClickListener alarmOnSundayClickAndroidViewViewOnClickListener = null;
        boolean alarmTuesday = false;
        int alarmThursdayTextViewAndroidColorAlarmHighlightColorThursdayTextViewAndroidColorAlarmNormalColor = 0;
        java.lang.String alarmHourText = null;
        boolean alarmSunday = false;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.CancelClickListener alarmOnCancelClickAndroidViewViewOnClickListener = null;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.MondayClickListener alarmOnMondayClickAndroidViewViewOnClickListener = null;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.RepeatClickListener alarmOnRepeatClickAndroidViewViewOnClickListener = null;
        boolean alarmFriday = false;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.SaturdayClickListener alarmOnSaturdayClickAndroidViewViewOnClickListener = null;
        java.lang.String alarmTimeText = null;
        int alarmWednesdayTextViewAndroidColorAlarmHighlightColorWednesdayTextViewAndroidColorAlarmNormalColor = 0;
        int alarmRepeatTextViewAndroidColorAlarmHighlightColorRepeatTextViewAndroidColorAlarmNormalColor = 0;
        int alarmSaturdayTextViewAndroidColorAlarmHighlightColorSaturdayTextViewAndroidColorAlarmNormalColor = 0;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.SaveClickListener alarmOnSaveClickAndroidViewViewOnClickListener = null;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.TuesdayClickListener alarmOnTuesdayClickAndroidViewViewOnClickListener = null;
        java.lang.String alarmMinuteText = null;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.FridayClickListener alarmOnFridayClickAndroidViewViewOnClickListener = null;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.WednesdayClickListener alarmOnWednesdayClickAndroidViewViewOnClickListener = null;
        boolean alarmRepeat = false;
        in.zalviza.alarmclock.databinding.SetAlarmBinding.ThursdayClickListener alarmOnThursdayClickAndroidViewViewOnClickListener = null;
        boolean alarmSaturday = false;
        boolean alarmWednesday = false;
        int alarmMinute = 0;
        int alarmHour = 0;
        int alarmFridayTextViewAndroidColorAlarmHighlightColorFridayTextViewAndroidColorAlarmNormalColor = 0;
        int alarmSundayTextViewAndroidColorAlarmHighlightColorSundayTextViewAndroidColorAlarmNormalColor = 0;

        // Listeners are re-pointed only for a new alarm or a full rebind (bits 0 or 14), not for
        // single field changes, because they hold the alarm object rather than its values.
        if ((dirtyFlags & 0x4001L) != 0) {

                // With a null alarm every listener local stays null, so the setOnClickListener
                // calls below detach the click handlers.
                if (alarm != null) {
                    // Each listener is built on first use and kept in its field; later passes
                    // reuse the same instance and only swap its alarm.
                    if (cancelListener == null) {
                        cancelListener = new CancelClickListener();
                    }
                    // setAlarm returns the listener itself for a non-null alarm, so the local ends
                    // up holding the cached instance.
                    alarmOnCancelClickAndroidViewViewOnClickListener = cancelListener.setAlarm(alarm);
                    if (sundayListener == null) {
                        sundayListener = new SundayClickListener();
                    }
                    alarmOnSundayClickAndroidViewViewOnClickListener = sundayListener.setAlarm(alarm);
                    if (mondayListener == null) {
                        mondayListener = new MondayClickListener();
                    }
                    alarmOnMondayClickAndroidViewViewOnClickListener = mondayListener.setAlarm(alarm);
                    if (tuesdayListener == null) {
                        tuesdayListener = new TuesdayClickListener();
                    }
                    alarmOnTuesdayClickAndroidViewViewOnClickListener = tuesdayListener.setAlarm(alarm);
                    if (wednesdayListener == null) {
                        wednesdayListener = new WednesdayClickListener();
                    }
                    alarmOnWednesdayClickAndroidViewViewOnClickListener = wednesdayListener.setAlarm(alarm);
                    if (fridayListener == null) {
                        fridayListener = new FridayClickListener();
                    }
                    alarmOnFridayClickAndroidViewViewOnClickListener = fridayListener.setAlarm(alarm);
                    if (thursdayListener == null) {
                        thursdayListener = new ThursdayClickListener();
                    }
                    alarmOnThursdayClickAndroidViewViewOnClickListener = thursdayListener.setAlarm(alarm);
                    if (saveListener == null) {
                        saveListener = new SaveClickListener();
                    }
                    alarmOnSaveClickAndroidViewViewOnClickListener = saveListener.setAlarm(alarm);
                    if (repeatListener == null) {
                        repeatListener = new RepeatClickListener();
                    }
                    alarmOnRepeatClickAndroidViewViewOnClickListener = repeatListener.setAlarm(alarm);
                    if (saturdayListener == null) {
                        saturdayListener = new SaturdayClickListener();
                    }
                    alarmOnSaturdayClickAndroidViewViewOnClickListener = saturdayListener.setAlarm(alarm);
                }

        }
        // For example, a thursday notice (field 24) sets 0x800; 0x800 & 0x4801 is non-zero so
        // thursday is re-read here, while 0x800 & 0x4001 is 0, so the listeners are left alone and
        // only thursdayText's color is written below.
        if ((dirtyFlags & 0x4801L) != 0) {

                    // read alarm::thursday
                    alarmThursday = ((alarm != null) ? (alarm.thursday) : (false));
                if((dirtyFlags & 0x4801L) != 0) {
                    if(alarmThursday) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                    // read alarm::thursday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmThursdayTextViewAndroidColorAlarmHighlightColorThursdayTextViewAndroidColorAlarmNormalColor = ((alarmThursday) ? (getColorFromResource(thursdayText, R.color.alarm_highlight_color)) : (getColorFromResource(thursdayText, R.color.alarm_normal_color)));
        }
        // Monday's mask 0x4101 is bit 8 plus bits 0 and 14; a true flag picks
        // alarm_highlight_color, while false or a null alarm picks alarm_normal_color, each read
        // through the monday view's resources.
        if ((dirtyFlags & 0x4101L) != 0) {

                    // read alarm::monday
                    alarmMonday = ((alarm != null) ? (alarm.monday) : (false));
                if((dirtyFlags & 0x4101L) != 0) {
                    if(alarmMonday) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                    // read alarm::monday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmMondayTextViewAndroidColorAlarmHighlightColorMondayTextViewAndroidColorAlarmNormalColor = ((alarmMonday) ? (getColorFromResource(mondayText, R.color.alarm_highlight_color)) : (getColorFromResource(mondayText, R.color.alarm_normal_color)));
        }
        // Same pattern with tuesday's bit 0x200; the color is resolved again whenever any of the
        // three bits is set, even if the flag itself did not change.
        if ((dirtyFlags & 0x4201L) != 0) {

                    // read alarm::tuesday
                    alarmTuesday = ((alarm != null) ? (alarm.tuesday) : (false));
                if((dirtyFlags & 0x4201L) != 0) {
                    if(alarmTuesday) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }

                    // read alarm::tuesday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmTuesdayTextViewAndroidColorAlarmHighlightColorTuesdayTextViewAndroidColorAlarmNormalColor = ((alarmTuesday) ? (getColorFromResource(tuesdayText, R.color.alarm_highlight_color)) : (getColorFromResource(tuesdayText, R.color.alarm_normal_color)));
        }
        // minuteText is re-read for bit 0x8 from field 43; the minute picker uses a separate bit,
        // so a minuteText change alone leaves the picker untouched.
        if ((dirtyFlags & 0x4009L) != 0) {

                    // read alarm::minuteText
                    alarmMinuteText = ((alarm != null) ? (alarm.minuteText) : (null));
        }
        // Wednesday uses bit 0x400 from field 36, colored the same way as the other weekday
        // labels.
        if ((dirtyFlags & 0x4401L) != 0) {

                    // read alarm::wednesday
                    alarmWednesday = ((alarm != null) ? (alarm.wednesday) : (false));
                if((dirtyFlags & 0x4401L) != 0) {
                    if(alarmWednesday) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }

                    // read alarm::wednesday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmWednesdayTextViewAndroidColorAlarmHighlightColorWednesdayTextViewAndroidColorAlarmNormalColor = ((alarmWednesday) ? (getColorFromResource(wednesdayText, R.color.alarm_highlight_color)) : (getColorFromResource(wednesdayText, R.color.alarm_normal_color)));
        }
        // 0x6001 is 0x4000 | 0x2000 | 0x1; a saturday notice (field 35, bit 0x2000) gives 0x2000 &
        // 0x6001 = 0x2000, so only this read and the saturday color write below run.
        if ((dirtyFlags & 0x6001L) != 0) {

                    // read alarm::saturday
                    alarmSaturday = ((alarm != null) ? (alarm.saturday) : (false));
                if((dirtyFlags & 0x6001L) != 0) {
                    if(alarmSaturday) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                    // read alarm::saturday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmSaturdayTextViewAndroidColorAlarmHighlightColorSaturdayTextViewAndroidColorAlarmNormalColor = ((alarmSaturday) ? (getColorFromResource(saturdayText, R.color.alarm_highlight_color)) : (getColorFromResource(saturdayText, R.color.alarm_normal_color)));
        }
        // With a null alarm the minute and hour pickers get 0, and the hour, minute and time
        // texts get null.
        if ((dirtyFlags & 0x4011L) != 0) {

                    // read alarm::minute
                    alarmMinute = ((alarm != null) ? (alarm.minute) : (0));
        }
        // hourText has bit 0x4 (field 17) and the hour picker has bit 0x2 (field 18), so the text
        // and the picker update independently.
        if ((dirtyFlags & 0x4005L) != 0) {

                    // read alarm::hourText
                    alarmHourText = ((alarm != null) ? (alarm.hourText) : (null));
        }
        // repeatText is colored the same way as the weekday labels, from the repeat flag under bit
        // 0x80.
        if ((dirtyFlags & 0x4081L) != 0) {

                    // read alarm::repeat
                    alarmRepeat = ((alarm != null) ? (alarm.repeat) : (false));
                if((dirtyFlags & 0x4081L) != 0) {
                    if(alarmRepeat) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                    // read alarm::repeat ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmRepeatTextViewAndroidColorAlarmHighlightColorRepeatTextViewAndroidColorAlarmNormalColor = ((alarmRepeat) ? (getColorFromResource(repeatText, R.color.alarm_highlight_color)) : (getColorFromResource(repeatText, R.color.alarm_normal_color)));
        }
        // 0x5001 joins friday's bit 0x1000 with bits 0 and 14.
        if ((dirtyFlags & 0x5001L) != 0) {

                    // read alarm::friday
                    alarmFriday = ((alarm != null) ? (alarm.friday) : (false));
                if((dirtyFlags & 0x5001L) != 0) {
                    if(alarmFriday) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }

                    // read alarm::friday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmFridayTextViewAndroidColorAlarmHighlightColorFridayTextViewAndroidColorAlarmNormalColor = ((alarmFriday) ? (getColorFromResource(fridayText, R.color.alarm_highlight_color)) : (getColorFromResource(fridayText, R.color.alarm_normal_color)));
        }
        // Sunday uses bit 0x40 from field 28; with a null alarm it reads false and so gets the
        // normal color.
        if ((dirtyFlags & 0x4041L) != 0) {

                    // read alarm::sunday
                    alarmSunday = ((alarm != null) ? (alarm.sunday) : (false));
                if((dirtyFlags & 0x4041L) != 0) {
                    if(alarmSunday) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                    // read alarm::sunday ? @color/alarm_highlight_color : @color/alarm_normal_color
                    alarmSundayTextViewAndroidColorAlarmHighlightColorSundayTextViewAndroidColorAlarmNormalColor = ((alarmSunday) ? (getColorFromResource(sundayText, R.color.alarm_highlight_color)) : (getColorFromResource(sundayText, R.color.alarm_normal_color)));
        }
        // timeText has its own bit 0x20 from field 56, apart from the hour and minute texts.
        if ((dirtyFlags & 0x4021L) != 0) {

                    // read alarm::timeText
                    alarmTimeText = ((alarm != null) ? (alarm.timeText) : (null));
        }
        // 0x4003 adds the hour bit 0x2 to bits 0 and 14; a null alarm yields hour 0.
        if ((dirtyFlags & 0x4003L) != 0) {

                    // read alarm::hour
                    alarmHour = ((alarm != null) ? (alarm.hour) : (0));
        }
        // batch finished
        if ((dirtyFlags & 0x4101L) != 0) {

            // View writes follow all the reads, and each write uses the same mask as its read, so
            // a view is written only when its value was computed in this pass.
            this.mondayText.setTextColor(alarmMondayTextViewAndroidColorAlarmHighlightColorMondayTextViewAndroidColorAlarmNormalColor);
        }
        // The listener writes share the mask of the listener block above, so they run only for a
        // new alarm or a full rebind.
        if ((dirtyFlags & 0x4001L) != 0) {

            // Passing null clears an earlier listener, which happens whenever this block runs with
            // a null alarm.
            this.mondayText.setOnClickListener(alarmOnMondayClickAndroidViewViewOnClickListener);
            this.tuesdayText.setOnClickListener(alarmOnTuesdayClickAndroidViewViewOnClickListener);
            this.wednesdayText.setOnClickListener(alarmOnWednesdayClickAndroidViewViewOnClickListener);
            this.thursdayText.setOnClickListener(alarmOnThursdayClickAndroidViewViewOnClickListener);
            this.fridayText.setOnClickListener(alarmOnFridayClickAndroidViewViewOnClickListener);
            this.saturdayText.setOnClickListener(alarmOnSaturdayClickAndroidViewViewOnClickListener);
            this.sundayText.setOnClickListener(alarmOnSundayClickAndroidViewViewOnClickListener);
            this.repeatText.setOnClickListener(alarmOnRepeatClickAndroidViewViewOnClickListener);
            this.cancelText.setOnClickListener(alarmOnCancelClickAndroidViewViewOnClickListener);
            this.saveText.setOnClickListener(alarmOnSaveClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            this.tuesdayText.setTextColor(alarmTuesdayTextViewAndroidColorAlarmHighlightColorTuesdayTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            this.wednesdayText.setTextColor(alarmWednesdayTextViewAndroidColorAlarmHighlightColorWednesdayTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            this.thursdayText.setTextColor(alarmThursdayTextViewAndroidColorAlarmHighlightColorThursdayTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            this.fridayText.setTextColor(alarmFridayTextViewAndroidColorAlarmHighlightColorFridayTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            this.saturdayText.setTextColor(alarmSaturdayTextViewAndroidColorAlarmHighlightColorSaturdayTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x4005L) != 0) {

            // hourText gets the alarm's hourText through TextViewBindingAdapter.setText; a null
            // alarm passes null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hourText, alarmHourText);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.minuteText, alarmMinuteText);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            this.sundayText.setTextColor(alarmSundayTextViewAndroidColorAlarmHighlightColorSundayTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            this.repeatText.setTextColor(alarmRepeatTextViewAndroidColorAlarmHighlightColorRepeatTextViewAndroidColorAlarmNormalColor);
        }
        if ((dirtyFlags & 0x4003L) != 0) {

            // The pickers receive hour and minute through SeekBarBindingAdapter.setProgress, so
            // ClockView takes its position as SeekBar progress; a null alarm sets 0.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.hourPicker, alarmHour);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.minutePicker, alarmMinute);
        }
        if ((dirtyFlags & 0x4021L) != 0) {

            // timeText is bound on its own bit, so a change to hour or minute alone does not
            // refresh it unless Alarm also reports field 56.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, alarmTimeText);
        }
    }
    // Listener Stub Implementations; setAlarm yields no listener for a null alarm
    public static class CancelClickListener implements android.view.View.OnClickListener{
        /**
         * The alarm to call back into; set by setAlarm on each pass that re-points listeners and
         * read on each click.
         */
        private Alarm alarm;
        /**
         * Returning null for a null alarm lets executeBindings hand the result straight to
         * setOnClickListener; the field is still overwritten either way.
         */
        public CancelClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to Alarm.onCancelClick; when attached by executeBindings
            // the alarm is non-null, since a null alarm detaches the listener instead.
            alarm.onCancelClick(arg0); 
        }
    }
    /**
     * Sends clicks on sundayText to Alarm.onSundayClick, with the same setAlarm contract as
     * CancelClickListener.
     */
    public static class SundayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public SundayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onSundayClick(arg0); 
        }
    }
    /**
     * Sends clicks on mondayText to Alarm.onMondayClick; the alarm it holds is replaced in place
     * on each listener pass.
     */
    public static class MondayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public MondayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onMondayClick(arg0); 
        }
    }
    /**
     * Routes tuesdayText clicks to Alarm.onTuesdayClick, returning itself from setAlarm only for a
     * non-null alarm.
     */
    public static class TuesdayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public TuesdayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onTuesdayClick(arg0); 
        }
    }
    /**
     * Routes wednesdayText clicks to Alarm.onWednesdayClick; one instance is cached in
     * wednesdayListener and reused.
     */
    public static class WednesdayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public WednesdayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onWednesdayClick(arg0); 
        }
    }
    /**
     * Routes fridayText clicks to Alarm.onFridayClick, following the same null rule in setAlarm.
     */
    public static class FridayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public FridayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onFridayClick(arg0); 
        }
    }
    /**
     * Routes thursdayText clicks to Alarm.onThursdayClick; it is set up alongside the others on a
     * new alarm or full rebind.
     */
    public static class ThursdayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public ThursdayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onThursdayClick(arg0); 
        }
    }
    /**
     * Routes saveText clicks to Alarm.onSaveClick, passing the clicked view through unchanged.
     */
    public static class SaveClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public SaveClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onSaveClick(arg0); 
        }
    }
    /**
     * Routes repeatText clicks to Alarm.onRepeatClick; the repeat color is refreshed only when
     * Alarm reports field 26.
     */
    public static class RepeatClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public RepeatClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onRepeatClick(arg0); 
        }
    }
    /**
     * Routes saturdayText clicks to Alarm.onSaturdayClick, with the same cached-instance and
     * null-return rules as the other listeners.
     */
    public static class SaturdayClickListener implements android.view.View.OnClickListener{
        private Alarm alarm;
        public SaturdayClickListener setAlarm(Alarm alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            alarm.onSaturdayClick(arg0); 
        }
    }
}
