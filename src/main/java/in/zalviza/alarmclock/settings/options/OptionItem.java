/*
 * Holds one option row's key, subtitle, selected flag and type as an observable model, and
 * forwards a click on the row to its listener as the key and type.
 */
package in.zalviza.alarmclock.settings.options;

import android.databinding.BaseObservable;
import android.view.View;

public class OptionItem extends BaseObservable {

    public int type;
    public boolean selected;
    public String subtitle;
    private OptionListener listener;
    public String key;

    public OptionItem(String key, String subtitle, boolean selected, int type, OptionListener listener) {
        this.subtitle = subtitle;
        this.selected = selected;
        this.key = key;
        this.type = type;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (listener != null) listener.onOptionSelected(key, type);
    }
}
