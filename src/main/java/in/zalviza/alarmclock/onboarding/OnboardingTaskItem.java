/*
 * Bindable task choice that reports every name change to an OnboardingListener, including the
 * starting name at construction, and keeps selected true only for a name outside the four preset
 * tasks.
 */
package in.zalviza.alarmclock.onboarding;

import android.databinding.BaseObservable;
import android.view.View;

public class OnboardingTaskItem extends BaseObservable {
    public String taskName;
    public boolean isBedtime;
    public boolean selected;
    OnboardingListener listener;

    /**
     * Both arguments must be non-null: refreshSelected calls a method on taskName, and the
     * listener is called at once with the starting name.
     */
    public OnboardingTaskItem(String taskName, boolean isBedtime, OnboardingListener listener) {
        this.taskName = taskName;
        this.isBedtime = isBedtime;
        this.listener = listener;
        refreshSelected();
        listener.onTaskToggled(taskName, isBedtime);
    }

    public void setTaskName(String taskName){
        this.taskName = taskName;
        refreshSelected();
        notifyPropertyChanged(52);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(13);
    }

    /**
     * Passes the isBedtime flag, not the selected one.
     */
    public void onMakeBedClicked(View view){
        setTaskName("Make bed");
        listener.onTaskToggled("Make bed", isBedtime);
    }

    public void onExerciseClicked(View view){
        setTaskName("Exercise");
        listener.onTaskToggled("Exercise", isBedtime);
    }

    public void onBrushTeethClicked(View view){
        setTaskName("Brush teeth");
        listener.onTaskToggled("Brush teeth", isBedtime);
    }

    public void onMeditateClicked(View view){
        setTaskName("Meditate");
        listener.onTaskToggled("Meditate", isBedtime);
    }

    /**
     * Other clears the name, so refreshSelected sets selected to true and the listener receives an
     * empty name.
     */
    public void onOtherClicked(View view){
        setTaskName("");
        listener.onTaskToggled("", isBedtime);
    }

    /**
     * Matches the four presets ignoring case: Exercise or exercise gives false, while an empty or
     * custom name gives true.
     */
    public void refreshSelected(){
        if (taskName.equalsIgnoreCase("Exercise") || taskName.equalsIgnoreCase("Brush teeth")
                || taskName.equalsIgnoreCase("Make bed") || taskName.equalsIgnoreCase("Meditate"))
            setSelected(false);
        else
            setSelected(true);
    }
}
