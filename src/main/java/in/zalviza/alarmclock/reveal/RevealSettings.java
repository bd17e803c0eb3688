/*
 * Holds an immutable pair of ints in a form Android can parcel, so a reveal centre can travel
 * inside a Bundle and be rebuilt on the other side.
 */
package in.zalviza.alarmclock.reveal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a circular reveal starts: a centre in the coordinates of the container the new screen
 * fills. Travels in a fragment's arguments under ARG_REVEAL_SETTINGS.
 */
public class RevealSettings implements Parcelable {
    private final int centerX;
    private final int centerY;

    public RevealSettings(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is held, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written X then Y; createFromParcel reads them back in that same order.
        dest.writeInt(centerX);
        dest.writeInt(centerY);
    }

    public static final Creator<RevealSettings> CREATOR = new Creator<RevealSettings>() {
        @Override
        public RevealSettings createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt becomes centerX;
            // swapping the writes above would swap the axes.
            return new RevealSettings(in.readInt(), in.readInt());
        }

        @Override
        public RevealSettings[] newArray(int size) {
            return new RevealSettings[size];
        }
    };
}
