/*
 * Shared one-stream SoundPool player: loadAndPlay loads a sound resource and plays it once loading
 * finishes. Each call replaces the stored sample id and the load listener. The listener plays the
 * latest stored id at the given volume on both channels, at normal rate and without looping.
 */
package in.zalviza.alarmclock.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer  {

    int soundId = -1;
    SoundPool soundPool;
    private static SoundPlayer instance;

    public SoundPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        } else {
            // Before Lollipop, the older constructor gives the same single stream, on the music
            // stream type.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
    }

    public void loadAndPlay(final Context context, int soundId, final float volume) {
        this.soundId = soundPool.load(context, soundId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(SoundPlayer.this.soundId, volume, volume, 0, 0, 1);
            }
        });
    }

    public void play(Context context, int soundId, final float volume) {
        loadAndPlay(context, soundId, volume);
    }

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        return instance;
    }
}
