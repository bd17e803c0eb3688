package in.zalviza.alarmclock.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class CompatValues {
    /**
     * Looks up the color for colorId through ContextCompat. A failed lookup returns colorId.
     */
    public static int getValue(Context context, int colorId) {
        try {
            return ContextCompat.getColor(context, colorId);
        } catch (Exception e) {
            return colorId;
        }
    }
}
