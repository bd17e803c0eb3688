/*
 * Builds the option list once per view creation from the dialog's arguments and shows it in a
 * RecyclerView made in code. Each tap comes back through this fragment's own onOptionSelected,
 * which forwards it to the optional outside listener, then posts the event and dismisses the
 * dialog.
 */
package in.zalviza.alarmclock.settings.options;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.zalviza.alarmclock.settings.SnoozeDuration;
import in.zalviza.alarmclock.utils.Song;
import in.zalviza.alarmclock.utils.SongLibrary;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the options of the "type" argument and marks the one equal to the "selected" argument:
 * type 1 the SnoozeDuration minutes, type 2 the device's songs (by path) and the preset ringtones
 * of SongLibrary (by name). A tap
 * reports the option's key and type to the listener, posts OptionsUtil and closes the dialog.
 */
public class OptionsDialogFragment extends DialogFragment implements OptionListener {

    private OptionListener optionListener;

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arguments must be set before the dialog is shown; a type other than 1 or 2 leaves
        // the list empty and the dialog blank.
        int type = getArguments().getInt("type");
        String selected = getArguments().getString("selected");

        List<Option> options = new ArrayList<>();
        switch (type) {
            case 1:
                for (int minutes : SnoozeDuration.getMinuteOptions()) {
                    // The key is the minute count as text, e.g. 10 becomes "10", so the "selected"
                    // argument must use the same form to be marked.
                    options.add(new Option(minutes + "", SnoozeDuration.fromMinutes(minutes).getLabel(), type));
                }
                break;
            case 2:
                for (Song song : SongLibrary.getInstance().getSongs(getActivity())) {
                    options.add(new Option(song.getPath(), song.getTitle(), type));
                }
                // Copying into a TreeMap orders the presets by name, after the device songs; each
                // reports its URI value as its key.
                for (Map.Entry<String, String> preset : new TreeMap<>(SongLibrary.getInstance().getPresetUris()).entrySet()) {
                    options.add(new Option(preset.getValue(), preset.getKey(), type));
                }
                break;
        }

        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new OptionsAdapter(options, selected, this));
        return recyclerView;
    }

    @Override
    public void onOptionSelected(String value, int type) {
        // Without a listener only the callback is skipped; the post and the dismissal still
        // happen.
        if (optionListener != null) optionListener.onOptionSelected(value, type);
        EventBus.getDefault().post(new OptionsUtil());
        dismiss();
    }
}
