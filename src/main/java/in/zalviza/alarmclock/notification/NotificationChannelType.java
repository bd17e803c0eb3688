/*
 * Describes each notification channel the app registers: its id, user-visible label and
 * description, importance, and whether and how it vibrates.
 * NotificationHelper.createNotificationChannels walks every constant and builds one Android
 * channel from these values, so a new constant adds a channel. Each constant overrides every
 * method. Of the base bodies at the end, only ALARM_PROGRESS reaches one, through super for its
 * vibration pattern.
 */
package in.zalviza.alarmclock.notification;

import android.app.NotificationManager;

public enum NotificationChannelType {

    /**
     * Builders pass this id to post on the channel; a changed id makes the system treat it as a
     * different channel.
     */
    TIMER_PROGRESS {
        @Override
        public String getId() {
            return "TIMER_PROGRESS";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }

        @Override
        public String getLabel() {
            return "Timer";
        }

        @Override
        public String getDescription() {
            return "Shows progress and controls for timer if running.";
        }

        @Override
        public boolean shouldVibrate() {
            return false;
        }

        // createNotificationChannels applies a pattern only when shouldVibrate is true, so with
        // false above this pattern is never set on the channel.
        @Override
        public long[] getVibrationPattern() {
            return new long[]{200, 200};
        }
    },
    /**
     * A one-entry pattern would be only a 200 ms wait with no vibration, and it is not applied
     * anyway because shouldVibrate is false.
     */
    COUNTDOWN_PROGRESS {
        @Override
        public String getId() {
            return "COUNTDOWN_PROGRESS";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }

        @Override
        public String getLabel() {
            return "Countdown";
        }

        @Override
        public String getDescription() {
            return "Shows progress and controls for countdown if running.";
        }

        @Override
        public boolean shouldVibrate() {
            return false;
        }

        @Override
        public long[] getVibrationPattern() {
            return new long[]{200};
        }
    },
    ALARM_PROGRESS {
        @Override
        public String getId() {
            return "ALARM_PROGRESS";
        }

        // HIGH importance lets the system show alarm notifications as heads-up alerts, unlike the
        // DEFAULT channels.
        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }

        @Override
        public String getLabel() {
            return "Alarm";
        }

        @Override
        public String getDescription() {
            return "Shows progress and controls for alarm if playing.";
        }

        @Override
        public boolean shouldVibrate() {
            return true;
        }

        @Override
        public long[] getVibrationPattern() {
            // Delegates to the shared long pattern below rather than the short patterns the other
            // constants use.
            return super.getVibrationPattern();
        }
    },
    TASK_PROGRESS {
        @Override
        public String getId() {
            return "TASK_PROGRESS";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }

        @Override
        public String getLabel() {
            return "Task Progress";
        }

        @Override
        public String getDescription() {
            return "Shows progress and controls for a task if running.";
        }

        @Override
        public boolean shouldVibrate() {
            return false;
        }

        @Override
        public long[] getVibrationPattern() {
            return new long[]{200, 200};
        }
    },
    REMINDERS {
        @Override
        public String getId() {
            return "REMINDERS";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }

        @Override
        public String getLabel() {
            return "Reminders";
        }

        @Override
        public String getDescription() {
            return "Shows reminders for bed time and tasks.";
        }

        @Override
        public boolean shouldVibrate() {
            return false;
        }

        @Override
        public long[] getVibrationPattern() {
            return new long[]{200, 200};
        }
    },
    /**
     * Catch-all channel shown to users under the label Default; it vibrates with a 200 ms wait and
     * a 200 ms buzz.
     */
    OTHERS {
        @Override
        public String getId() {
            return "OTHERS";
        }

        @Override
        public int getImportance() {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }

        @Override
        public String getLabel() {
            return "Default";
        }

        @Override
        public String getDescription() {
            return "Shows miscellaneous notifications.";
        }

        @Override
        public boolean shouldVibrate() {
            return true;
        }

        @Override
        public long[] getVibrationPattern() {
            return new long[]{200, 200};
        }
    };

    /**
     * Android reads the array as alternating wait and vibrate times in milliseconds: wait 100,
     * vibrate 200, wait 300, vibrate 400, and so on for nine entries.
     */
    public long[] getVibrationPattern() {
        return new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
    }

    public String getId() {
        return "notification";
    }

    public int getImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    public String getLabel() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public boolean shouldVibrate() {
        return true;
    }
}
