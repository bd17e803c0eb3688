/*
 * Keeps a nap-timer layout in step with a NapTimerViewModel. The model's fields set the seek bar's
 * progress, three texts, the visibility of the frame, the button row and the third button, and
 * three click listeners pass taps back to the model. Changes arrive through setNapAlarm or through
 * property callbacks from the observed model, and each one only ORs a bit into dirtyFlags and asks
 * for a rebind. executeBindings later takes and clears those bits under the object lock, reads
 * only the model fields whose bits are set, and writes them to the views. Bit 0x40 means a full
 * refresh and is part of every mask, so invalidateAll redraws everything.
 */
package in.zalviza.alarmclock.databinding;

import android.view.View;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.napalarm.NapTimerViewModel;
import in.zalviza.alarmclock.ui.CircularSeekBar;

public class NapAlarmBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry no binding expression are found by id during mapBindings and stored at the
     * given slots of the bindings array (9 to 11), after slots 0 to 8, which hold the bound views.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cvSetAlarm1, 9);
        sViewsWithIds.put(R.id.rlTimeLayout, 10);
        sViewsWithIds.put(R.id.timerWave, 11);
    }
    // views
    public final android.support.v7.widget.CardView cvSetAlarm;
    private final android.widget.FrameLayout layoutFrame;
    private final android.widget.LinearLayout layoutMain;
    private final android.widget.LinearLayout layoutButtons;
    public final CircularSeekBar seekBar;
    public final android.widget.RelativeLayout timeLayout;
    public final android.widget.TextView primaryButton;
    public final android.widget.TextView timeText;
    public final me.itangqi.waveloadingview.WaveLoadingView timerWave;
    public final android.widget.TextView tertiaryButton;
    public final android.widget.TextView secondaryButton;
    public final android.widget.TextView statusText;
    // variables
    private NapTimerViewModel napAlarm;
    private SecondaryClickListener secondaryListener;
    private PrimaryClickListener primaryListener;
    private TertiaryClickListener tertiaryListener;

    public NapAlarmBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The argument 1 reserves one observed-field slot, used as local field 0 for the model;
        // mapBindings fills 12 slots, one for each view cast below.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.cvSetAlarm = (android.support.v7.widget.CardView) bindings[9];
        this.layoutMain = (android.widget.LinearLayout) bindings[0];
        // Only the views in slots 0 to 8 have their tag cleared after mapping; cvSetAlarm,
        // timeLayout and timerWave are left as found.
        this.layoutMain.setTag(null);
        this.layoutFrame = (android.widget.FrameLayout) bindings[1];
        this.layoutFrame.setTag(null);
        this.layoutButtons = (android.widget.LinearLayout) bindings[5];
        this.layoutButtons.setTag(null);
        this.seekBar = (CircularSeekBar) bindings[2];
        this.seekBar.setTag(null);
        this.timeLayout = (android.widget.RelativeLayout) bindings[10];
        this.primaryButton = (android.widget.TextView) bindings[4];
        this.primaryButton.setTag(null);
        this.timeText = (android.widget.TextView) bindings[3];
        this.timeText.setTag(null);
        this.timerWave = (me.itangqi.waveloadingview.WaveLoadingView) bindings[11];
        this.tertiaryButton = (android.widget.TextView) bindings[6];
        this.tertiaryButton.setTag(null);
        this.secondaryButton = (android.widget.TextView) bindings[8];
        this.secondaryButton.setTag(null);
        this.statusText = (android.widget.TextView) bindings[7];
        this.statusText.setTag(null);
        setRootTag(root);
        // Starts with a full refresh, so the first executeBindings pass writes every view even
        // before a model is set.
        invalidateAll();
    }
    /**
     * Bit meanings: 0x1 is model replaced or all its properties changed, 0x2 is state, 0x4 is
     * progress, 0x8 is durationText, 0x10 is statusText, 0x20 is buttonLabel and 0x40 is full
     * refresh. The initial -1 sets every bit until the constructor's invalidateAll replaces it
     * with 0x40.
     */
    private long dirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing, because 0x40 alone already matches every mask in
            // executeBindings.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that the writers and executeBindings use, so a bit set on
        // another thread is seen.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 48 is the id of the napAlarm variable
        if (48 == variableId) {
            setNapAlarm((NapTimerViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setNapAlarm(NapTimerViewModel napAlarm) {
        // Registers the model as observed field 0, so its property callbacks arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, napAlarm);
        this.napAlarm = napAlarm;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new model, or null, refreshes every view and
            // listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other slot returns false and sets no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeNapAlarm((NapTimerViewModel) object, fieldId);
        }
        return false;
    }
    // maps the changed property id of the model to its dirty bit
    private boolean onChangeNapAlarm(NapTimerViewModel napAlarm, int fieldId) {
        // fieldId 0 means all properties changed and is treated like a new model. Unknown ids
        // return false and set nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change that arrives while views are
        // being written sets a fresh bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads the field once, so the whole pass works from a single model reference.
        NapTimerViewModel napAlarm = this.napAlarm;
        android.view.View.OnClickListener napAlarmOnStartClickedAndroidViewViewOnClickListener = null;
        java.lang.String napAlarmButtonLabel = null;
        android.view.View.OnClickListener napAlarmOnPauseResumeClickedAndroidViewViewOnClickListener = null;
        int napAlarmButtonsVisibility = 0;
        in.zalviza.alarmclock.napalarm.TimerState napAlarmState = null;
        boolean napAlarmStateNotIdle = false;
        int napAlarmProgress = 0;
        int napAlarmStateCONSTANTSPAUSEDViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener napAlarmOnStopClickedAndroidViewViewOnClickListener = null;
        int napAlarmFrameVisibility = 0;
        boolean napAlarmStateCONSTANTSPAUSED = false;
        java.lang.String napAlarmStatusText = null;
        java.lang.String napAlarmDurationText = null;

        // 0x7f covers all seven bits. Each inner block reads its model field only when its own
        // bit, 0x1 or 0x40 is set.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x41L) != 0) {

                // With a null model the three listeners stay null, so the setOnClickListener calls
                // below clear the buttons. Each listener object is created once and reused, and
                // setAlarm only points it at the current model.
                if (napAlarm != null) {
                    // read napAlarm::onStartClicked(android.view.View)
                    napAlarmOnStartClickedAndroidViewViewOnClickListener = (((primaryListener == null) ? (primaryListener = new PrimaryClickListener()) : primaryListener).setAlarm(napAlarm));
                    // read napAlarm::onPauseResumeClicked(android.view.View)
                    napAlarmOnPauseResumeClickedAndroidViewViewOnClickListener = (((secondaryListener == null) ? (secondaryListener = new SecondaryClickListener()) : secondaryListener).setAlarm(napAlarm));
                    // read napAlarm::onStopClicked(android.view.View)
                    napAlarmOnStopClickedAndroidViewViewOnClickListener = (((tertiaryListener == null) ? (tertiaryListener = new TertiaryClickListener()) : tertiaryListener).setAlarm(napAlarm));
                }
            }


            if ((dirtyFlags & 0x45L) != 0) {

                    if (napAlarm != null) {
                        // read napAlarm.progress
                        napAlarmProgress = napAlarm.progress;
                    }
            }

            if ((dirtyFlags & 0x61L) != 0) {

                    if (napAlarm != null) {
                        // read napAlarm.buttonLabel
                        napAlarmButtonLabel = napAlarm.buttonLabel;
                    }
            }

            if ((dirtyFlags & 0x51L) != 0) {

                    if (napAlarm != null) {
                        // read napAlarm.statusText
                        napAlarmStatusText = napAlarm.statusText;
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (napAlarm != null) {
                        // read napAlarm.durationText
                        napAlarmDurationText = napAlarm.durationText;
                    }
            }
            // With a null model, state stays null, which counts as not IDLE and not PAUSED. The
            // button row then shows, the frame becomes INVISIBLE and the third button is GONE.
            if ((dirtyFlags & 0x43L) != 0) {

                        if (napAlarm != null) {
                            // read napAlarm.state
                            napAlarmState = napAlarm.state;
                        }


                        // read napAlarm.state != TimerState.IDLE
                        napAlarmStateNotIdle = (napAlarmState) != (in.zalviza.alarmclock.napalarm.TimerState.IDLE);
                        // read napAlarm.state == TimerState.PAUSED
                        napAlarmStateCONSTANTSPAUSED = (napAlarmState) == (in.zalviza.alarmclock.napalarm.TimerState.PAUSED);
                    if((dirtyFlags & 0x43L) != 0) {
                        if(napAlarmStateNotIdle) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        }
                    }
                    if((dirtyFlags & 0x43L) != 0) {
                        if(napAlarmStateCONSTANTSPAUSED) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                        // read napAlarm.state != TimerState.IDLE ? View.VISIBLE : View.GONE
                        napAlarmButtonsVisibility = ((napAlarmStateNotIdle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read napAlarm.state != TimerState.IDLE ? View.INVISIBLE : View.VISIBLE
                        napAlarmFrameVisibility = ((napAlarmStateNotIdle) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                        // read napAlarm.state == TimerState.PAUSED ? View.VISIBLE : View.GONE
                        napAlarmStateCONSTANTSPAUSEDViewVISIBLEViewGONE = ((napAlarmStateCONSTANTSPAUSED) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The frame and the button row swap places. IDLE shows the frame and hides the buttons as
        // GONE. Any other state makes the frame INVISIBLE, so it keeps its space, and shows the
        // buttons. The third button shows only in PAUSED.
        if ((dirtyFlags & 0x43L) != 0) {

            this.layoutFrame.setVisibility(napAlarmFrameVisibility);
            this.layoutButtons.setVisibility(napAlarmButtonsVisibility);
            this.tertiaryButton.setVisibility(napAlarmStateCONSTANTSPAUSEDViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            this.seekBar.setProgress(napAlarmProgress);
        }
        // The listeners depend only on the model reference, so they are rebound only for 0x1 or
        // 0x40 and not for property changes.
        if ((dirtyFlags & 0x41L) != 0) {

            this.primaryButton.setOnClickListener(napAlarmOnStartClickedAndroidViewViewOnClickListener);
            this.tertiaryButton.setOnClickListener(napAlarmOnStopClickedAndroidViewViewOnClickListener);
            this.secondaryButton.setOnClickListener(napAlarmOnPauseResumeClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, napAlarmDurationText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryButton, napAlarmButtonLabel);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, napAlarmStatusText);
        }
    }
    // Listener Stub Implementations
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        /**
         * The model this button forwards to; onClick calls its onStartClicked.
         */
        private NapTimerViewModel alarm;
        public PrimaryClickListener setAlarm(NapTimerViewModel alarm) {
            this.alarm = alarm;
            // Returns null for a null model, so the view is given no listener instead of one
            // holding null.
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.alarm.onStartClicked(arg0); 
        }
    }
    /**
     * Same pattern for the secondary button, forwarding to onPauseResumeClicked; the button's
     * label comes from buttonLabel.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private NapTimerViewModel alarm;
        public SecondaryClickListener setAlarm(NapTimerViewModel alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.alarm.onPauseResumeClicked(arg0); 
        }
    }
    /**
     * Same pattern for the third button, forwarding to onStopClicked; that button is visible only
     * while the state is PAUSED.
     */
    public static class TertiaryClickListener implements android.view.View.OnClickListener{
        private NapTimerViewModel alarm;
        public TertiaryClickListener setAlarm(NapTimerViewModel alarm) {
            this.alarm = alarm;
            return (alarm == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.alarm.onStopClicked(arg0); 
        }
    }
}
