/*
 * Holds one snapshot of the app settings that cannot change after it is made. A SettingsBuilder
 * collects each value, records in a bit mask which ones were given, and build() refuses to create
 * the snapshot until all ten are set. equals, hashCode and toString all cover the same ten fields,
 * so two snapshots built from the same values compare equal and hash alike. Code reads the values
 * through AppSettings.AppSettingsValues.
 */
package in.zalviza.alarmclock.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable settings values, built only through SettingsBuilder. The interface getters are named
 * by the fields they return, and the JSON keys follow the field names.
 */
public final class AlarmSettings implements AppSettings.AppSettingsValues {

    private final boolean vibrate;
    private final boolean snap;
    private final boolean ramping;
    private final String ringtone;
    private final int snoozeDuration;
    private final int theme;
    private final int volume;
    private final int bedReminder;
    private final boolean wakeGently;
    private final boolean trackSleep;

    /**
     * Reached only from build(), after every value has been supplied.
     */
    private AlarmSettings(
            final boolean vibrate,
            final boolean snap,
            final boolean ramping,
            final String ringtone,
            final int snoozeDuration,
            final int theme,
            final int volume,
            final int bedReminder,
            final boolean wakeGently,
            final boolean trackSleep) {
        this.vibrate = vibrate;
        this.snap = snap;
        this.ramping = ramping;
        this.ringtone = ringtone;
        this.snoozeDuration = snoozeDuration;
        this.theme = theme;
        this.volume = volume;
        this.bedReminder = bedReminder;
        this.wakeGently = wakeGently;
        this.trackSleep = trackSleep;
    }

    @Override
    public boolean isVibrate() {
        return vibrate;
    }

    @Override
    public boolean isSnap() {
        return snap;
    }

    @Override
    public boolean isRamping() {
        return ramping;
    }

    @Override
    public String getRingtoneUri() {
        return ringtone;
    }

    @Override
    public int getSnoozeDuration() {
        return snoozeDuration;
    }

    @Override
    public int getTheme() {
        return theme;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public int getBedReminder() {
        return bedReminder;
    }

    @Override
    public boolean isWakeGently() {
        return wakeGently;
    }

    @Override
    public boolean isTrackSleep() {
        return trackSleep;
    }

    /**
     * Equal only to another AlarmSettings whose ten fields all match. ringtone needs no null check
     * because the builder never stores null.
     */
    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this reads as same reference, or an AlarmSettings with
        // equal fields. The instanceof test also makes null return false.
        return this == o || o instanceof AlarmSettings && sameAs((AlarmSettings) o);
    }

    private boolean sameAs(final AlarmSettings other) {
        // && stops at the first field that differs.
        return vibrate == other.vibrate
                && snap == other.snap
                && ramping == other.ramping
                && ringtone.equals(other.ringtone)
                && snoozeDuration == other.snoozeDuration
                && theme == other.theme
                && volume == other.volume
                && bedReminder == other.bedReminder
                && wakeGently == other.wakeGently
                && trackSleep == other.trackSleep;
    }

    /**
     * Uses the same ten fields as sameAs, so two equal settings always get the same hash.
     */
    @Override
    public int hashCode() {
        // Seeds with 527 and multiplies by 17, using 1231 for true and 1237 for false as
        // Boolean.hashCode does. For example, vibrate true gives (527 + 1231) * 17 = 29886 before
        // snap is added. Overflow wraps silently, which is harmless for a hash.
        return (((((((((527 + (vibrate ? 1231 : 1237)) * 17
                + (snap ? 1231 : 1237)) * 17
                + (ramping ? 1231 : 1237)) * 17
                + ringtone.hashCode()) * 17
                + snoozeDuration) * 17
                + theme) * 17
                + volume) * 17
                + bedReminder) * 17
                + (wakeGently ? 1231 : 1237)) * 17
                + (trackSleep ? 1231 : 1237);
    }

    @Override
    public String toString() {
        // The class shows as "Settings"; ringtone is printed as it is stored.
        return "Settings{"
                + "vibrate=" + vibrate
                + ", snap=" + snap
                + ", ramping=" + ramping
                + ", ringtone=" + ringtone
                + ", snoozeDuration=" + snoozeDuration
                + ", theme=" + theme
                + ", volume=" + volume
                + ", bedReminder=" + bedReminder
                + ", wakeGently=" + wakeGently
                + ", trackSleep=" + trackSleep
                + "}";
    }

    /**
     * Each call gives a fresh builder with all ten bits still set.
     */
    public static SettingsBuilder newBuilder() {
        return new SettingsBuilder();
    }

    /**
     * The message is the field name, so the exception says which field was null.
     */
    private static <T> T requireNonNull(final T obj, final String message) {
        // Thrown before anything is stored, so the caller's field and its init bit stay as they
        // were.
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Setters may be called in any order and more than once; the last value wins.
     */
    public static final class SettingsBuilder {

        /**
         * One distinct bit per field, in field order; formatRequiredAttributesMessage checks them
         * in the same order.
         */
        private static final long INIT_BIT_VIBRATE = 0x1L;
        private static final long INIT_BIT_SNAP = 0x2L;
        private static final long INIT_BIT_RAMPING = 0x4L;
        private static final long INIT_BIT_RINGTONE = 0x8L;
        private static final long INIT_BIT_SNOOZE_DURATION = 0x10L;
        private static final long INIT_BIT_THEME = 0x20L;
        private static final long INIT_BIT_VOLUME = 0x40L;
        private static final long INIT_BIT_BED_REMINDER = 0x80L;
        private static final long INIT_BIT_WAKE_GENTLY = 0x100L;
        private static final long INIT_BIT_TRACK_SLEEP = 0x200L;

        /**
         * Holds one bit per required field, and 0x3ff sets the ten low bits. Each setter clears
         * its own bit, and build() needs all ten cleared.
         */
        private long initBits = 0x3ffL;

        /**
         * Default values until the matching setter runs; build() never sees them, because it fails
         * while any bit is set.
         */
        private boolean vibrate;
        private boolean snap;
        private boolean ramping;
        private String ringtone;
        private int snoozeDuration;
        private int theme;
        private int volume;
        private int bedReminder;
        private boolean wakeGently;
        private boolean trackSleep;


        /**
         * Private, so builders come only from newBuilder().
         */
        private SettingsBuilder() {}

        public final SettingsBuilder setVibrate(final boolean vibrate) {
            this.vibrate = vibrate;
            // &= ~bit clears just this field's bit, and clearing it again changes nothing.
            // Example: 0x3ff & ~0x1 = 0x3fe.
            initBits &= ~INIT_BIT_VIBRATE;
            return this;
        }

        public final SettingsBuilder setSnap(final boolean snap) {
            this.snap = snap;
            initBits &= ~INIT_BIT_SNAP;
            return this;
        }

        public final SettingsBuilder setRamping(final boolean ramping) {
            this.ramping = ramping;
            initBits &= ~INIT_BIT_RAMPING;
            return this;
        }

        public final SettingsBuilder setRingtoneUri(final String ringtone) {
            // A null ringtone throws a NullPointerException naming "ringtone" before the field or
            // its bit change, so build() still reports it as unset.
            this.ringtone = requireNonNull(ringtone, "ringtone");
            initBits &= ~INIT_BIT_RINGTONE;
            return this;
        }

        /**
         * No range check is made; any int is accepted here and in the other int setters.
         */
        public final SettingsBuilder setSnoozeDuration(final int snoozeDuration) {
            this.snoozeDuration = snoozeDuration;
            initBits &= ~INIT_BIT_SNOOZE_DURATION;
            return this;
        }

        public final SettingsBuilder setTheme(final int theme) {
            this.theme = theme;
            initBits &= ~INIT_BIT_THEME;
            return this;
        }

        public final SettingsBuilder setVolume(final int volume) {
            this.volume = volume;
            initBits &= ~INIT_BIT_VOLUME;
            return this;
        }

        public final SettingsBuilder setBedReminder(final int bedReminder) {
            this.bedReminder = bedReminder;
            initBits &= ~INIT_BIT_BED_REMINDER;
            return this;
        }

        public final SettingsBuilder setWakeGently(final boolean wakeGently) {
            this.wakeGently = wakeGently;
            initBits &= ~INIT_BIT_WAKE_GENTLY;
            return this;
        }

        public final SettingsBuilder setTrackSleep(final boolean trackSleep) {
            this.trackSleep = trackSleep;
            initBits &= ~INIT_BIT_TRACK_SLEEP;
            return this;
        }

        public AlarmSettings build() {
            // For example, if only setRingtone was never called, initBits is 0x8 and the message
            // lists [ringtone].
            if (initBits != 0) {
                // Thrown before any object is made, so a failed build leaves the builder usable:
                // the missing setters can be called and build() tried again.
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            // The builder is not reset, so calling build() again gives an equal object.
            return new AlarmSettings(vibrate, snap, ramping, ringtone, snoozeDuration, theme, volume, bedReminder, wakeGently, trackSleep);
        }

        private String formatRequiredAttributesMessage() {
            // Lists one name per bit still set, in bit order. Example: initBits 0x208 gives
            // [ringtone, trackSleep].
            final List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_VIBRATE) != 0) {
                attributes.add("vibrate");
            }
            if ((initBits & INIT_BIT_SNAP) != 0) {
                attributes.add("snap");
            }
            if ((initBits & INIT_BIT_RAMPING) != 0) {
                attributes.add("ramping");
            }
            if ((initBits & INIT_BIT_RINGTONE) != 0) {
                attributes.add("ringtone");
            }
            if ((initBits & INIT_BIT_SNOOZE_DURATION) != 0) {
                attributes.add("snoozeDuration");
            }
            if ((initBits & INIT_BIT_THEME) != 0) {
                attributes.add("theme");
            }
            if ((initBits & INIT_BIT_VOLUME) != 0) {
                attributes.add("volume");
            }
            if ((initBits & INIT_BIT_BED_REMINDER) != 0) {
                attributes.add("bedReminder");
            }
            if ((initBits & INIT_BIT_WAKE_GENTLY) != 0) {
                attributes.add("wakeGently");
            }
            if ((initBits & INIT_BIT_TRACK_SLEEP) != 0) {
                attributes.add("trackSleep");
            }
            // The list prints in brackets, so the message ends like "... not set [ringtone,
            // trackSleep]".
            return "Cannot build Settings, some of required attributes are not set " + attributes;
        }
    }
}
