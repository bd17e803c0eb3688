/*
 * Binds one OnboardingTaskItem to five task rows, each paired with an icon. Four rows are
 * highlighted by matching taskName against a fixed name, the fifth by the selected flag; the
 * exercise row is hidden for a bedtime task, and each row's click is forwarded to a method on the
 * task. setTask and the observer callback onTaskChanged only OR bits into mDirtyFlags under
 * synchronized(this) and request a rebind. executeBindings takes and clears the bits in one locked
 * step, computes colors, visibility and listeners for the masks that are hit, then writes them to
 * the views. Click listeners are small nested classes, created once per binding and rebound to the
 * current task on each pass.
 */
package in.zalviza.alarmclock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.onboarding.OnboardingTaskItem;

/**
 * Observable slot 0 is task. Bits: 1 = task replaced or changed as a whole, 2 = field 52, 4 =
 * field 21, 8 = field 13, 16 = full invalidate. Mask 17 drives click listeners, mask 19 the four
 * name-matched rows, mask 21 row visibility and mask 25 the rowOther colors; bits 1 and 16 lie in
 * every mask.
 */
public class OnboardingTasksBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rowExercise;
    private final LinearLayout rowMeditate;
    private final LinearLayout rootLayout;
    private final LinearLayout rowOther;
    private final LinearLayout rowMakeBed;
    private final LinearLayout rowBrushTeeth;
    private OnboardingTaskItem task;
    private final ImageView iconBrushTeeth;
    private final ImageView iconMakeBed;
    private final ImageView iconOther;
    private final ImageView iconExercise;
    private final ImageView iconMeditate;
    /**
     * Cached listener: null until the first pass that has a non-null task, then reused and rebound
     * in every later pass.
     */
    private OnboardingTasksBinding.MakeBedClickListener makeBedListener;
    private OnboardingTasksBinding.OtherClickListener otherListener;
    private OnboardingTasksBinding.MeditateClickListener meditateListener;
    private OnboardingTasksBinding.ExerciseClickListener exerciseListener;
    private OnboardingTasksBinding.BrushTeethClickListener brushTeethListener;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public OnboardingTasksBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, 0, which setTask uses.
        super(bindingComponent, root, 1);
        // All bits set until invalidateAll at the end of the constructor narrows them to bit 16.
        this.mDirtyFlags = -1L;
        // Eleven views by index: 0 is the root, odd indexes 1 to 9 are rows and even indexes 2 to
        // 10 their icons, in the order make bed, exercise, brush teeth, meditate, other.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rowMakeBed = (LinearLayout) bindings[1];
        this.rowMakeBed.setTag(null);
        this.iconOther = (ImageView) bindings[10];
        this.iconOther.setTag(null);
        this.iconMakeBed = (ImageView) bindings[2];
        this.iconMakeBed.setTag(null);
        this.rowExercise = (LinearLayout) bindings[3];
        this.rowExercise.setTag(null);
        this.iconExercise = (ImageView) bindings[4];
        this.iconExercise.setTag(null);
        this.rowBrushTeeth = (LinearLayout) bindings[5];
        this.rowBrushTeeth.setTag(null);
        this.iconBrushTeeth = (ImageView) bindings[6];
        this.iconBrushTeeth.setTag(null);
        this.rowMeditate = (LinearLayout) bindings[7];
        this.rowMeditate.setTag(null);
        this.iconMeditate = (ImageView) bindings[8];
        this.iconMeditate.setTag(null);
        this.rowOther = (LinearLayout) bindings[9];
        this.rowOther.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 lies in all four masks (16 & 17, 16 & 19, 16 & 21 and 16 & 25 are all 16), so
            // every view group is rewritten.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // There are no included layouts, so only this binding's own flags count.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false without touching state.
        if (65 == variableId) {
            this.setTask((OnboardingTaskItem) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setTask(OnboardingTaskItem task) {
        // Moves slot 0 observation from the previous task, if any, to this one.
        this.updateRegistration(0, task);
        this.task = task;
        synchronized (this) {
            // Bit 1 lies in every mask, so a new task, or null, rewrites all colors, visibility
            // and listeners.
            this.mDirtyFlags |= 1L;
        }

        // Notifies with the same id 65 that setVariable accepts.
        this.notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onTaskChanged((OnboardingTaskItem) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onTaskChanged(OnboardingTaskItem task, int fieldId) {
        // Each field id maps to one bit: 0 to bit 1, 52 to bit 2, 21 to bit 4, 13 to bit 8; any
        // other id marks nothing and returns false, so no rebind is requested for it.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            if (fieldId == 52) {
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }

                return true;
            } else {
                if (fieldId == 21) {
                    synchronized (this) {
                        this.mDirtyFlags |= 4L;
                    }

                    return true;
                } else {
                    if (fieldId == 13) {
                        synchronized (this) {
                            this.mDirtyFlags |= 8L;
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    @Override
    protected void executeBindings() {
        boolean taskTaskNameEqualsMakeBed = false;
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under one lock means a change that arrives during this pass
            // sets fresh bits and brings another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Read once, so all blocks in this pass work from the same task reference.
        OnboardingTaskItem task = this.task;
        boolean taskIsBedtime = false;
        boolean taskTaskNameEqualsBrushTeeth = false;
        boolean taskTaskNameEqualsMeditate = false;
        boolean taskSelected = false;
        int taskTaskNameEqualsMeditateRowColor = 0;
        // Starts at 0, which is View.VISIBLE, so only a bedtime task changes it.
        int taskIsBedtimeViewGONEViewVISIBLE = 0;
        String taskTaskName = null;
        boolean taskTaskNameEqualsExercise = false;
        OnboardingTasksBinding.MakeBedClickListener taskOnMakeBedClicked = null;
        OnboardingTasksBinding.MeditateClickListener taskOnMeditateClicked = null;
        OnboardingTasksBinding.ExerciseClickListener taskOnExerciseClicked = null;
        OnboardingTasksBinding.OtherClickListener taskOnOtherClicked = null;
        OnboardingTasksBinding.BrushTeethClickListener taskOnBrushTeethClicked = null;
        int taskTaskNameEqualsExerciseIconColor = 0;
        int taskTaskNameEqualsExerciseRowColor = 0;
        int taskTaskNameEqualsBrushTeethRowColor = 0;
        int taskSelectedIconColor = 0;
        int taskTaskNameEqualsMakeBedRowColor = 0;
        int taskTaskNameEqualsBrushTeethIconColor = 0;
        int taskTaskNameEqualsMeditateIconColor = 0;
        int taskTaskNameEqualsMakeBedIconColor = 0;
        int taskSelectedRowColor = 0;
        // 31 is the union of bits 1, 2, 4, 8 and 16; with none of them set, nothing is read from
        // task.
        if ((31L & dirtyFlags) != 0L) {
            // With a null task the five listener locals stay null, so the mask-17 writes below
            // remove every row's click handler.
            if ((dirtyFlags & 17L) != 0L && task != null) {
                if (this.makeBedListener == null) {
                    taskOnMakeBedClicked = new OnboardingTasksBinding.MakeBedClickListener();
                    this.makeBedListener = taskOnMakeBedClicked;
                } else {
                    taskOnMakeBedClicked = this.makeBedListener;
                }

                // bind returns the same object for a non-null task, so no new listener is made per
                // pass while clicks still reach the current task.
                taskOnMakeBedClicked = taskOnMakeBedClicked.bind(task);
                if (this.otherListener == null) {
                    taskOnOtherClicked = new OnboardingTasksBinding.OtherClickListener();
                    this.otherListener = taskOnOtherClicked;
                } else {
                    taskOnOtherClicked = this.otherListener;
                }

                taskOnOtherClicked = taskOnOtherClicked.bind(task);
                if (this.meditateListener == null) {
                    taskOnMeditateClicked = new OnboardingTasksBinding.MeditateClickListener();
                    this.meditateListener = taskOnMeditateClicked;
                } else {
                    taskOnMeditateClicked = this.meditateListener;
                }

                taskOnMeditateClicked = taskOnMeditateClicked.bind(task);
                if (this.exerciseListener == null) {
                    taskOnExerciseClicked = new OnboardingTasksBinding.ExerciseClickListener();
                    this.exerciseListener = taskOnExerciseClicked;
                } else {
                    taskOnExerciseClicked = this.exerciseListener;
                }

                taskOnExerciseClicked = taskOnExerciseClicked.bind(task);
                if (this.brushTeethListener == null) {
                    taskOnBrushTeethClicked = new OnboardingTasksBinding.BrushTeethClickListener();
                    this.brushTeethListener = taskOnBrushTeethClicked;
                } else {
                    taskOnBrushTeethClicked = this.brushTeethListener;
                }

                taskOnBrushTeethClicked = taskOnBrushTeethClicked.bind(task);
            }

            if ((dirtyFlags & 21L) != 0L) {
                if (task != null) {
                    // A null task leaves isBedtime false, so rowExercise stays visible.
                    taskIsBedtime = task.isBedtime;
                }

                if ((dirtyFlags & 21L) != 0L) {
                    if (taskIsBedtime) {
                        dirtyFlags |= 4194304L | 16777216L;
                    } else {
                        dirtyFlags |= 2097152L | 8388608L;
                    }
                }

                if (taskIsBedtime) {
                    // Only rowExercise uses this value: a bedtime task hides it, while the
                    // other rows are always set visible.
                    taskIsBedtimeViewGONEViewVISIBLE = View.GONE;
                }
            }

            if ((dirtyFlags & 19L) != 0L) {
                if (task != null) {
                    // A null task or a null taskName leaves all four matches false, which gives
                    // every name-matched row the disabled colors.
                    taskTaskName = task.taskName;
                }

                if (taskTaskName != null) {
                    // Matching ignores case. Example: taskName "make BED" sets only
                    // taskTaskNameEqualsMakeBed, so rowMakeBed and iconMakeBed get the enabled
                    // colors and the other three rows the disabled ones; because the four names
                    // differ, at most one of these rows is enabled.
                    taskTaskNameEqualsExercise = taskTaskName.equalsIgnoreCase("Exercise");
                    taskTaskNameEqualsBrushTeeth = taskTaskName.equalsIgnoreCase("Brush teeth");
                    taskTaskNameEqualsMeditate = taskTaskName.equalsIgnoreCase("Meditate");
                    taskTaskNameEqualsMakeBed = taskTaskName.equalsIgnoreCase("Make bed");
                }

                if ((dirtyFlags & 19L) != 0L) {
                    if (taskTaskNameEqualsExercise) {
                        dirtyFlags |= 64L | 1024L;
                    } else {
                        dirtyFlags |= 32L | 512L;
                    }
                }

                if ((dirtyFlags & 19L) != 0L) {
                    if (taskTaskNameEqualsBrushTeeth) {
                        dirtyFlags |= 16384L | 268435456L;
                    } else {
                        dirtyFlags |= 8192L | 134217728L;
                    }
                }

                if ((dirtyFlags & 19L) != 0L) {
                    if (taskTaskNameEqualsMeditate) {
                        dirtyFlags |= 65536L | 262144L;
                    } else {
                        dirtyFlags |= 32768L | 131072L;
                    }
                }

                if ((dirtyFlags & 19L) != 0L) {
                    if (taskTaskNameEqualsMakeBed) {
                        dirtyFlags |= 4096L | 1048576L;
                    } else {
                        dirtyFlags |= 2048L | 524288L;
                    }
                }

                // Match-to-view mapping as coded: "Exercise" colors iconExercise and
                // rowExercise, "Brush teeth" rowBrushTeeth and iconBrushTeeth, "Meditate"
                // iconMeditate and rowMeditate, "Make bed" iconMakeBed and rowMakeBed.
                if (taskTaskNameEqualsExercise) {
                    // getColorFromResource resolves the color through the view's context; all
                    // eight colors are resolved on every mask-19 pass, whichever match changed.
                    taskTaskNameEqualsExerciseIconColor = getColorFromResource(this.iconExercise, R.color.task_icon_color_enabled);
                } else {
                    taskTaskNameEqualsExerciseIconColor = getColorFromResource(this.iconExercise, R.color.task_icon_color_disabled);
                }

                if (taskTaskNameEqualsExercise) {
                    taskTaskNameEqualsExerciseRowColor = getColorFromResource(this.rowExercise, R.color.task_back_color_enabled);
                } else {
                    taskTaskNameEqualsExerciseRowColor = getColorFromResource(this.rowExercise, R.color.task_back_color_disabled);
                }

                if (taskTaskNameEqualsBrushTeeth) {
                    taskTaskNameEqualsBrushTeethRowColor = getColorFromResource(this.rowBrushTeeth, R.color.task_back_color_enabled);
                } else {
                    taskTaskNameEqualsBrushTeethRowColor = getColorFromResource(this.rowBrushTeeth, R.color.task_back_color_disabled);
                }

                if (taskTaskNameEqualsBrushTeeth) {
                    taskTaskNameEqualsBrushTeethIconColor = getColorFromResource(this.iconBrushTeeth, R.color.task_icon_color_enabled);
                } else {
                    taskTaskNameEqualsBrushTeethIconColor = getColorFromResource(this.iconBrushTeeth, R.color.task_icon_color_disabled);
                }

                if (taskTaskNameEqualsMeditate) {
                    taskTaskNameEqualsMeditateIconColor = getColorFromResource(this.iconMeditate, R.color.task_icon_color_enabled);
                } else {
                    taskTaskNameEqualsMeditateIconColor = getColorFromResource(this.iconMeditate, R.color.task_icon_color_disabled);
                }

                if (taskTaskNameEqualsMeditate) {
                    taskTaskNameEqualsMeditateRowColor = getColorFromResource(this.rowMeditate, R.color.task_back_color_enabled);
                } else {
                    taskTaskNameEqualsMeditateRowColor = getColorFromResource(this.rowMeditate, R.color.task_back_color_disabled);
                }

                if (taskTaskNameEqualsMakeBed) {
                    taskTaskNameEqualsMakeBedIconColor = getColorFromResource(this.iconMakeBed, R.color.task_icon_color_enabled);
                } else {
                    taskTaskNameEqualsMakeBedIconColor = getColorFromResource(this.iconMakeBed, R.color.task_icon_color_disabled);
                }

                if (taskTaskNameEqualsMakeBed) {
                    taskTaskNameEqualsMakeBedRowColor = getColorFromResource(this.rowMakeBed, R.color.task_back_color_enabled);
                } else {
                    taskTaskNameEqualsMakeBedRowColor = getColorFromResource(this.rowMakeBed, R.color.task_back_color_disabled);
                }
            }

            // The selected flag (field 13) drives only the iconOther tint and the rowOther
            // background.
            if ((dirtyFlags & 25L) != 0L) {
                if (task != null) {
                    // A null task leaves selected false, so rowOther and iconOther get the
                    // disabled colors.
                    taskSelected = task.selected;
                }

                if ((dirtyFlags & 25L) != 0L) {
                    if (taskSelected) {
                        dirtyFlags |= 256L | 67108864L;
                    } else {
                        dirtyFlags |= 128L | 33554432L;
                    }
                }

                // Example: selected true gives rowOther the enabled colors whatever taskName
                // holds, so rowOther and one name-matched row can both be enabled at once.
                if (taskSelected) {
                    taskSelectedIconColor = getColorFromResource(this.iconOther, R.color.task_icon_color_enabled);
                } else {
                    taskSelectedIconColor = getColorFromResource(this.iconOther, R.color.task_icon_color_disabled);
                }

                if (taskSelected) {
                    taskSelectedRowColor = getColorFromResource(this.rowOther, R.color.task_back_color_enabled);
                } else {
                    taskSelectedRowColor = getColorFromResource(this.rowOther, R.color.task_back_color_disabled);
                }
            }
        }

        // rowOther is not in this group; its background follows selected further down.
        if ((dirtyFlags & 19L) != 0L) {
            // Each color int is wrapped as a drawable, so the row's background is replaced
            // outright rather than tinted.
            ViewBindingAdapter.setBackground(this.rowMakeBed, Converters.convertColorToDrawable(taskTaskNameEqualsMakeBedRowColor));
            ViewBindingAdapter.setBackground(this.rowExercise, Converters.convertColorToDrawable(taskTaskNameEqualsExerciseRowColor));
            ViewBindingAdapter.setBackground(this.rowBrushTeeth, Converters.convertColorToDrawable(taskTaskNameEqualsBrushTeethRowColor));
            ViewBindingAdapter.setBackground(this.rowMeditate, Converters.convertColorToDrawable(taskTaskNameEqualsMeditateRowColor));
            // Image tint lists need API 21; below it the icons keep their current tint while the
            // backgrounds above still change.
            if (getBuildSdkInt() >= 21) {
                this.iconMakeBed.setImageTintList(Converters.convertColorToColorStateList(taskTaskNameEqualsMakeBedIconColor));
                this.iconExercise.setImageTintList(Converters.convertColorToColorStateList(taskTaskNameEqualsExerciseIconColor));
                this.iconBrushTeeth.setImageTintList(Converters.convertColorToColorStateList(taskTaskNameEqualsBrushTeethIconColor));
                this.iconMeditate.setImageTintList(Converters.convertColorToColorStateList(taskTaskNameEqualsMeditateIconColor));
            }
        }

        // Each row's click selects the name its background lights up for: rowMakeBed calls
        // onMakeBedClicked, rowExercise onExerciseClicked, rowBrushTeeth onBrushTeethClicked,
        // rowMeditate onMeditateClicked, and rowOther onOtherClicked.
        if ((dirtyFlags & 17L) != 0L) {
            // Each value here is null when there is no task, and passing null clears that row's
            // handler.
            this.rowMakeBed.setOnClickListener(taskOnMakeBedClicked);
            this.rowExercise.setOnClickListener(taskOnExerciseClicked);
            this.rowBrushTeeth.setOnClickListener(taskOnBrushTeethClicked);
            this.rowMeditate.setOnClickListener(taskOnMeditateClicked);
            this.rowOther.setOnClickListener(taskOnOtherClicked);
        }

        if ((dirtyFlags & 21L) != 0L) {
            // These four rows are shown whatever isBedtime holds.
            this.rowMakeBed.setVisibility(View.VISIBLE);
            // This value was computed in the same mask-21 block, so it always matches the
            // isBedtime read in this pass.
            this.rowExercise.setVisibility(taskIsBedtimeViewGONEViewVISIBLE);
            this.rowBrushTeeth.setVisibility(View.VISIBLE);
            this.rowMeditate.setVisibility(View.VISIBLE);
            this.rowOther.setVisibility(View.VISIBLE);
        }

        if ((dirtyFlags & 25L) != 0L) {
            // The same API 21 gate as the four name-matched icons.
            if (getBuildSdkInt() >= 21) {
                this.iconOther.setImageTintList(Converters.convertColorToColorStateList(taskSelectedIconColor));
            }

            ViewBindingAdapter.setBackground(this.rowOther, Converters.convertColorToDrawable(taskSelectedRowColor));
        }

    }

    /**
     * Holds the task from the last bind. bind returns null for a null task, so
     * setOnClickListener(null) clears the row; onClick reads task at click time, so rebinding the
     * cached object sends later clicks to the new task.
     */
    public static class BrushTeethClickListener implements View.OnClickListener {
        private OnboardingTaskItem task;

        public OnboardingTasksBinding.BrushTeethClickListener bind(OnboardingTaskItem task) {
            this.task = task;
            return task == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view straight to the task's handler.
            this.task.onBrushTeethClicked(arg0);
        }
    }

    /**
     * Same pattern as BrushTeethClickListener, forwarding clicks to onExerciseClicked.
     */
    public static class ExerciseClickListener implements View.OnClickListener {
        private OnboardingTaskItem task;

        public OnboardingTasksBinding.ExerciseClickListener bind(OnboardingTaskItem task) {
            this.task = task;
            return task == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.task.onExerciseClicked(arg0);
        }
    }

    /**
     * Same pattern, forwarding clicks to onMeditateClicked.
     */
    public static class MeditateClickListener implements View.OnClickListener {
        private OnboardingTaskItem task;

        public OnboardingTasksBinding.MeditateClickListener bind(OnboardingTaskItem task) {
            this.task = task;
            return task == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.task.onMeditateClicked(arg0);
        }
    }

    /**
     * Same pattern, forwarding clicks to onOtherClicked; it serves rowOther, whose colors follow
     * selected rather than taskName.
     */
    public static class OtherClickListener implements View.OnClickListener {
        private OnboardingTaskItem task;

        public OnboardingTasksBinding.OtherClickListener bind(OnboardingTaskItem task) {
            this.task = task;
            return task == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.task.onOtherClicked(arg0);
        }
    }

    /**
     * Same pattern, forwarding clicks to onMakeBedClicked; it is the first listener created and
     * bound in each mask-17 pass.
     */
    public static class MakeBedClickListener implements View.OnClickListener {
        private OnboardingTaskItem task;

        public OnboardingTasksBinding.MakeBedClickListener bind(OnboardingTaskItem task) {
            this.task = task;
            return task == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.task.onMakeBedClicked(arg0);
        }
    }
}
