/*
 * Turns a list of Option records into OptionItem models and row layouts, marking as selected each
 * option whose key matches the current value.
 */
package in.zalviza.alarmclock.settings.options;

import android.view.View;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.adapter.BindingAdapter;

import java.util.List;

public class OptionsAdapter extends BindingAdapter {

    List<Option> items;
    String selectedValue;

    OptionListener listener;

    public OptionsAdapter(List<Option> items, String selectedValue, OptionListener listener) {
        this.items = items;
        this.selectedValue = selectedValue;
        this.listener = listener;
    }

    @Override
    protected Object createItem(View convertView, int position) {
        Option item = items.get(position);
        // The match ignores case, so a key "Repeat" counts as selected when selectedValue is
        // "repeat"; a null selectedValue selects nothing, and every row shares the one listener.
        return new OptionItem(item.getKey(), item.getSubtitle(), item.getKey().equalsIgnoreCase(selectedValue), item.getType(), listener);
    }

    @Override
    protected int getLayoutId(int position) {
        int type = items.get(position).getType();
        // type 4 is a header row, every other type is a single option row
        return type == 1 ? R.layout.item_single_option :
                type == 4 ? R.layout.item_option_header : R.layout.item_single_option;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
