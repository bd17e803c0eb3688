/*
 * Keeps a fixed table of colour sets, built once when the class loads, with parseColor turning the
 * hex strings into ARGB ints, and hands out an entry by index.
 */
package in.zalviza.alarmclock.ui;

import android.graphics.Color;

/**
 * Colours drawn in code, where no resources are at hand. Callers ask for theme 0, the only one.
 */
public class ColorTheme {
    private static final ColorTheme[] THEMES = {
            new ColorTheme(Color.parseColor("#37474F"), Color.WHITE, Color.parseColor("#263238"))
    };

    /** The unfilled part of a ring. */
    public final int backgroundColor;
    /** What is drawn on top of the primary colour: the filled part of a ring. */
    public final int colorOnPrimary;
    public final int statusBarColor;

    private ColorTheme(int backgroundColor, int colorOnPrimary, int statusBarColor) {
        this.backgroundColor = backgroundColor;
        this.colorOnPrimary = colorOnPrimary;
        this.statusBarColor = statusBarColor;
    }

    public static ColorTheme getTheme(int theme) {
        // An index other than 0 throws ArrayIndexOutOfBoundsException, since the table has one
        // entry.
        return THEMES[theme];
    }
}
