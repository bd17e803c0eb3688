/*
 * Process-wide library of audio the alarm can play, reached through getInstance. It holds a fixed
 * map of four preset names to URIs of raw resources bundled in the app, and a list of songs filled
 * from MediaStore. getSongs starts a scan of internal storage on first use. The scan queries music
 * entries, keeps those at least two seconds long with readable metadata, and sorts the list by
 * title. The scanning and scanned flags stop a scan from starting while another runs, and stop
 * getSongs from scanning again once one has finished.
 */
package in.zalviza.alarmclock.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import in.zalviza.alarmclock.QuickAlarmApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongLibrary {

    private static SongLibrary instance;
    boolean scanning = false;
    boolean scanned = false;
    private List<Song> songs = new ArrayList<>();
    /**
     * Maps each preset display name to an android.resource URI of a bundled raw file; the
     * constructor fills it.
     */
    Map<String, String> presetUris = new HashMap<>();

    public SongLibrary (){
        presetUris.put("Everything nice", "android.resource://" + QuickAlarmApp.getAppId() + "/raw/everythingnice");
        presetUris.put("Comfortable Mystery", "android.resource://" + QuickAlarmApp.getAppId() + "/raw/comfortablemystery");
        presetUris.put("Lucid Dream", "android.resource://" + QuickAlarmApp.getAppId() + "/raw/landrasdream");
        presetUris.put("Mountain Dub", "android.resource://" + QuickAlarmApp.getAppId() + "/raw/mountaindub");
    }

    public static SongLibrary getInstance() {
        if (instance == null) {
            instance = new SongLibrary();
        }

        return instance;
    }

    public void scan(Context context, String location) {
        // Asking for both volumes at once is rejected with a RuntimeException.
        if (location == "both") {
            throw new RuntimeException("Can't scan from both locations - not implemented");
        }

        // If a scan is already running, this call returns at once and leaves the list as it
        // stands.
        if (scanning) {
            return;
        }
        scanning = true;

        // A location of "internal" selects the internal audio collection; anything else selects
        // external storage.
        Uri scanUri = location == "internal" ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION
        };
        Cursor cursor = cr.query(scanUri, projection, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Song song = new Song(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));

                // Skip clips shorter than two seconds
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                // In a do-while loop, continue jumps to the moveToNext test, so skipping a short
                // clip still advances the cursor.
                if (duration < 2000) {
                    continue;
                }

                try {
                    song.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
                    song.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A row whose metadata cannot be read is dropped and never added to the list.
                    continue;
                }

                // Songs are appended to the existing list, which scan never clears.
                songs.add(song);
            } while(cursor.moveToNext());
        } else {
            Log.i("SCAN", "NO SONG FOund");
        }
        if (cursor != null) {
            cursor.close();
        }

        Collections.sort(songs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSongs((Song)o1, (Song)o2);
            }

            public int compareSongs(Song song1, Song song2) {
                // Orders titles case-sensitively with String.compareTo, so uppercase titles sort
                // before lowercase ones.
                return song1.getTitle().compareTo(song2.getTitle());
            }
        });

        // Set even when no song was found, so getSongs will not scan again.
        scanned = true;
        scanning = false;
    }

    public List<Song> getSongs(Context context) {
        // Scans only when the list is empty and no scan has completed. The second scanned check
        // inside the lock stops a thread that waited on the lock from repeating a scan another
        // thread just finished.
        if (songs.isEmpty() && !scanned) {
            synchronized (instance) {
                if (!scanned) scan(context, "internal");
            }
        }

        return songs;
    }

    public Map<String, String> getPresetUris() {
        return presetUris;
    }
}
