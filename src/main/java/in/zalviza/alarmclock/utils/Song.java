/*
 * Plain holder for one playable audio item: a media id and a path or URI string given at
 * construction, plus metadata. Only the title, artist and album can be set, and only the path and
 * title can be read; the other fields keep their defaults.
 */
package in.zalviza.alarmclock.utils;

import android.net.Uri;

public class Song {

    private long mediaId;
    private String path;

    private String title = "";
    private String artist = "";
    private String album = "";
    private int trackNumber = -1;
    private String genre = "";
    private int year = -1;

    private long dateAdded = -1;
    private Uri artworkUri = Uri.parse("");

    public Song(long id, String path) {
        this.mediaId = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }
    public void setAlbum(String album) {
        this.album = album;
    }
}
