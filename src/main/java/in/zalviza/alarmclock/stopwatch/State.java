/*
 * Stopwatch mode, with each constant giving the button labels, text color resource ids and
 * visibilities the fragment shows for it. The base methods hold the defaults, and each constant
 * overrides only what differs. IDLE shows Start and hides the lap button and preset header.
 * RUNNING shows Stop in orange beside Lap. PAUSED shows Resume beside Reset in orange.
 */
package in.zalviza.alarmclock.stopwatch;

import in.zalviza.alarmclock.R;

public enum State {
    IDLE {
        @Override
        public boolean isPresetVisible() {
            return false;
        }
    },
    RUNNING {
        @Override
        public String getStartLabel() {
            return "Stop";
        }

        @Override
        public int getStartTextColor() {
            return R.color.orange;
        }

        @Override
        public boolean isLapVisible() {
            return true;
        }
    },
    PAUSED {
        @Override
        public String getStartLabel() {
            return "Resume";
        }

        @Override
        public String getLapLabel() {
            return "Reset";
        }

        @Override
        public int getLapTextColor() {
            return R.color.orange;
        }

        @Override
        public boolean isLapVisible() {
            return true;
        }
    };

    public String getStartLabel() {
        return "Start";
    }

    public String getLapLabel() {
        return "Lap";
    }

    public int getStartTextColor() {
        return R.color.strongGreen;
    }

    public int getLapTextColor() {
        return R.color.accent;
    }

    public boolean isLapVisible() {
        return false;
    }

    public boolean isPresetVisible() {
        return true;
    }
}
