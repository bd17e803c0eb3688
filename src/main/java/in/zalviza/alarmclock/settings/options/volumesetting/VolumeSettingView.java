/*
 * Shows the alarm volume as a seek bar with a percent label, loaded from the app's stored settings
 * when the view is built. Each constructor inflates the layout into this view, then fills both
 * widgets from the stored volume before attaching the seek bar listener. A user drag saves the new
 * progress through QuickAlarmApp, refreshes the label and tells the optional VolumeChangeListener.
 */
package in.zalviza.alarmclock.settings.options.volumesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import in.zalviza.alarmclock.QuickAlarmApp;
import in.zalviza.alarmclock.R;

public class VolumeSettingView extends LinearLayout {

    TextView valueText;
    SeekBar seekBar;
    LinearLayout container;
    VolumeChangeListener changeListener;

    public VolumeSettingView(final Context context) {
        super(context);
        initViews();
    }

    public VolumeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VolumeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VolumeSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_volume_layout, this);
        valueText = view.findViewById(R.id.tvVolume);
        seekBar = view.findViewById(R.id.sbVolume);
        container = view.findViewById(R.id.llVolumeSetting);
        // Sync runs first, and its setProgress call happens before any listener exists, so loading
        // the stored value never writes it back or notifies anyone.
        syncVolume();
        setupSeekBar();
    }

    private void setupSeekBar() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags count; programmatic progress changes leave the stored volume
                    // and the label alone. For example, a drag to 42 saves 42 and shows "42%".
                    if (fromUser) {
                        QuickAlarmApp.setVolume(progress);
                        valueText.setText(progress + "%");
                        if (changeListener != null) changeListener.onVolumeChanged(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    private void syncVolume() {
        int volume = QuickAlarmApp.getSettings().getSettings().getVolume();
        seekBar.setProgress(volume);
        valueText.setText(volume + "%");
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, while drags still save the
     * volume.
     */
    public void setVolumeChangeListener(VolumeChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
