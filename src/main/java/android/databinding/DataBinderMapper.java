/*
 * Maps between layout resource ids and binding classes in both directions for the data binding
 * runtime. getDataBinder checks a view's root tag against the one expected for the requested
 * layout and builds the matching binding. getLayoutId turns a root tag back into its layout id,
 * and convertBrIdToString gives a name for a BR id. The two switches list the same fifteen layouts
 * and must be kept in step: a layout in one but not the other is either never bound or never
 * recognised by its tag. The class holds no state, so every instance gives the same answers.
 */
package android.databinding;

import android.view.View;

/**
 * Written by hand in place of the class that the data binding compiler generates: DataBindingUtil
 * asks it which binding class serves a layout, and ViewDataBinding reads TARGET_MIN_SDK (the
 * app's minSdkVersion). A layout served by a binding carries the root tag "layout/<name>_0".
 * A new binding class is added here with its layout.
 */
class DataBinderMapper {
    /**
     * Only this value is read from the field; nothing in this class uses it.
     */
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    /**
     * Each case accepts exactly one root tag, the layout name wrapped as "layout/<name>_0". For
     * example, R.layout.fragment_bedtime with the tag "layout/fragment_bedtime_0" yields a
     * FragmentBedtimeBinding. The same id with any other tag throws, and an id not listed falls
     * through to return null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The tag is read once and compared in every case. A view inflated without data binding
        // has a null or foreign tag, so its listed layout id ends in the exception rather than a
        // binding.
        final Object tag = view.getTag();
        switch (layoutId) {
            // Several binding classes are not named after their layouts: fragment_active_alarms
            // builds AlarmsListBinding, item_set_alarm_on_time builds SetAlarmBinding,
            // timer_fragment builds NapAlarmsBinding, item_set_power_nap builds NapAlarmBinding,
            // layout_nap_alarms builds NapAlarmListBinding, fragment_task_selection builds
            // OnboardingTasksBinding and item_single_option builds OptionItemBinding. Search by
            // layout id, not by class name, when changing one.
            case in.zalviza.alarmclock.R.layout.fragment_active_alarms:
                // The literal comes first, so a null tag gives false and reaches the throw with
                // "Received: null" instead of a NullPointerException.
                if ("layout/fragment_active_alarms_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.AlarmsListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_active_alarms is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.set_alarm_fragment:
                if ("layout/set_alarm_fragment_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.SetAlarmFragmentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for set_alarm_fragment is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.item_set_alarm_on_time:
                if ("layout/item_set_alarm_on_time_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.SetAlarmBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_set_alarm_on_time is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.timer_fragment:
                if ("layout/timer_fragment_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.NapAlarmsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for timer_fragment is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.item_set_power_nap:
                if ("layout/item_set_power_nap_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.NapAlarmBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_set_power_nap is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.layout_nap_alarms:
                if ("layout/layout_nap_alarms_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.NapAlarmListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_nap_alarms is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.fragment_task_selection:
                if ("layout/fragment_task_selection_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.OnboardingTasksBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_task_selection is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.item_single_option:
                if ("layout/item_single_option_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.OptionItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_single_option is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.bedtime_item:
                if ("layout/bedtime_item_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.BedtimeItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for bedtime_item is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.fragment_bedtime:
                if ("layout/fragment_bedtime_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.FragmentBedtimeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_bedtime is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.fragment_setting:
                if ("layout/fragment_setting_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.FragmentSettingBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.alarm_item:
                if ("layout/alarm_item_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.AlarmItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for alarm_item is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.nap_item:
                if ("layout/nap_item_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.NapItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for nap_item is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.item_lap:
                if ("layout/item_lap_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.ItemLapBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_lap is invalid. Received: " + tag);
            case in.zalviza.alarmclock.R.layout.item_alarm_preset:
                if ("layout/item_alarm_preset_0".equals(tag)) {
                    return new in.zalviza.alarmclock.databinding.ItemAlarmPresetBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_alarm_preset is invalid. Received: " + tag);
        }
        // Reached only for a layout id outside the switch, so the caller gets null rather than an
        // exception.
        return null;
    }

    /**
     * No layout of the app has several root views (merge), so none is served here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Every call returns null whatever the views and the id.
        return null;
    }

    /**
     * Reverses the first switch: each tag listed here maps to the layout whose case in
     * getDataBinder checks for that same tag.
     */
    int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException in Java, so null is answered with
        // 0 before the switch is reached.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/fragment_active_alarms_0":
                return in.zalviza.alarmclock.R.layout.fragment_active_alarms;
            case "layout/set_alarm_fragment_0":
                return in.zalviza.alarmclock.R.layout.set_alarm_fragment;
            case "layout/item_set_alarm_on_time_0":
                return in.zalviza.alarmclock.R.layout.item_set_alarm_on_time;
            case "layout/timer_fragment_0":
                return in.zalviza.alarmclock.R.layout.timer_fragment;
            case "layout/item_set_power_nap_0":
                return in.zalviza.alarmclock.R.layout.item_set_power_nap;
            case "layout/layout_nap_alarms_0":
                return in.zalviza.alarmclock.R.layout.layout_nap_alarms;
            case "layout/fragment_task_selection_0":
                return in.zalviza.alarmclock.R.layout.fragment_task_selection;
            case "layout/item_single_option_0":
                return in.zalviza.alarmclock.R.layout.item_single_option;
            case "layout/bedtime_item_0":
                return in.zalviza.alarmclock.R.layout.bedtime_item;
            case "layout/fragment_bedtime_0":
                return in.zalviza.alarmclock.R.layout.fragment_bedtime;
            case "layout/fragment_setting_0":
                return in.zalviza.alarmclock.R.layout.fragment_setting;
            case "layout/alarm_item_0":
                return in.zalviza.alarmclock.R.layout.alarm_item;
            case "layout/nap_item_0":
                return in.zalviza.alarmclock.R.layout.nap_item;
            case "layout/item_lap_0":
                return in.zalviza.alarmclock.R.layout.item_lap;
            case "layout/item_alarm_preset_0":
                return in.zalviza.alarmclock.R.layout.item_alarm_preset;
        }
        // An unknown tag gives 0, the same answer as null. Android resource ids are never 0, so 0
        // cannot be mistaken for a real layout.
        return 0;
    }

    /**
     * The BR ids are plain numbers in the binding classes and their names are not known; the id
     * itself stands for its name.
     */
    String convertBrIdToString(int id) {
        // For example, id 5 becomes "5".
        return String.valueOf(id);
    }
}
