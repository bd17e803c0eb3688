/*
 * Creates the app's notification channels and builds the notifications shown for sleep reminders
 * and the nap timer. createNotificationChannels must run on Android O or later before
 * notifications posted to those channel ids can appear. The builders only return Notification
 * objects and leave posting to the caller. Reminder content comes from a state code plus a bedtime
 * stored as JSON in preferences. Timer notifications carry service actions that send commands back
 * to TimerService.
 */
package in.zalviza.alarmclock.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.database.BedtimeModel;
import in.zalviza.alarmclock.database.NapAlarmItem;
import in.zalviza.alarmclock.main.MainActivity;
import in.zalviza.alarmclock.napalarm.NapActions;
import in.zalviza.alarmclock.napalarm.TimerService;
import in.zalviza.alarmclock.utils.AlarmUtils;
import in.zalviza.alarmclock.utils.Prefs;

public class NotificationHelper {

    /**
     * volatile lets threads that read the field outside the lock in getInstance see a fully built
     * instance.
     */
    private static volatile NotificationHelper instance;

    private static final Object LOCK = new Object();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        NotificationHelper helper = instance;
        if (helper == null) {
            synchronized (LOCK) {
                helper = instance;
                if (helper == null) {
                    instance = helper = new NotificationHelper();
                }
            }
        }
        return helper;
    }

    public void createNotificationChannels(final Context context) {
        // Channels exist only from API 26; on older versions this does nothing, and
        // NotificationCompat ignores the builders' channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationChannelType channelType : NotificationChannelType.values()) {
                NotificationChannel channel = new
                    NotificationChannel(channelType.getId(), channelType.getLabel(),
                    channelType.getImportance());

                channel.setDescription(channelType.getDescription());
                // Vibration is switched on and given a pattern only for types that ask for it; the
                // others keep the channel's default setting.
                if (channelType.shouldVibrate()) {
                    channel.enableVibration(channelType.shouldVibrate());
                    channel.setVibrationPattern(channelType.getVibrationPattern());
                }
                channel.enableLights(true);
                channel.setLightColor(Color.BLACK);

                NotificationManager manager = context.getSystemService(NotificationManager.class);
                // For an id that already exists, Android keeps the existing channel's importance
                // and vibration and updates only its name and description, so later calls do not
                // reapply changed values.
                manager.createNotificationChannel(channel);
            }

        }
    }

    /**
     * state picks the content. 0 is the bedtime reminder, 1 says tracking will start, 2 and 3 are
     * ongoing with indeterminate progress, and 4 is dismissable. Any other value leaves the title
     * and text empty and sets no content intent.
     */
    public static Notification buildReminderNotification(Context context, int state) {
        String title = "";
        String description = "";
        BedtimeModel bedTime = null;
        // A missing or empty preference leaves bedTime null, and case 0 then keeps the generic
        // text.
        String json = Prefs.getString(context, "KEY_BED_TIME");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            bedTime = gson.fromJson(json, BedtimeModel.class);
        }
        Intent intent = null;
        Builder notificationBuilder =
            new Builder(context, NotificationChannelType.REMINDERS.getId());
        switch (state) {
            case 0:
                title = "Sleep reminder";
                description = "Go to bed! its sleep time in few mins";
                if (bedTime != null) {
                    // Hour and minute are zero-padded to two digits: hour 7, minute 5 and AM give
                    // "Sleep reminder! your sleep time is at 07:05AM".
                    description = "Sleep reminder! your sleep time is at "
                        + (bedTime.getBedtimeHour() > 9 ? bedTime.getBedtimeHour()
                        : "0" + bedTime.getBedtimeHour())
                        + ":" + (bedTime.getBedtimeMin() > 9
                        ? bedTime.getBedtimeMin()
                        : "0" + bedTime.getBedtimeMin()) + (bedTime.getIsBedTimeAm() ? "AM" : "PM");
                }
                intent = new Intent(context, MainActivity.class);
                break;
            // States 1 and 2 share text and the stop action; state 2 also adds an indeterminate
            // progress bar and makes the notification ongoing, so it cannot be swiped away.
            case 1:
                title = "Sleep";
                description = "Sleep analysis will start soon";
                intent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for equal
                // MainActivity intents across calls and updates its extras each time.
                notificationBuilder
                    .addAction(R.drawable.ic_action_stop, "Stop tracking",
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            case 2:
                title = "Sleep";
                description = "Sleep analysis will start soon";
                intent = new Intent(context, MainActivity.class);
                notificationBuilder
                    .addAction(R.drawable.ic_action_stop, "Stop tracking",
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationBuilder.setProgress(0, 0, true).setCategory(Notification.CATEGORY_PROGRESS)
                    .setOngoing(true);
                break;

            case 3:
                title = "Gentle alarm phase";
                description = "Your wake up time is scheduled in 0 mins";
                intent = new Intent(context, MainActivity.class);
                notificationBuilder
                    .addAction(R.drawable.ic_action_stop, "Skip Gentle alarm",
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationBuilder.setProgress(0, 0, true).setCategory(Notification.CATEGORY_PROGRESS)
                    .setOngoing(true);
                break;
            // State 4 sets progress and category but not ongoing, so unlike states 2 and 3 it can
            // be dismissed.
            case 4:
                title = "Next up";
                description = "Your wake up time is scheduled in 0 mins";
                intent = new Intent(context, MainActivity.class);
                notificationBuilder
                    .addAction(R.drawable.ic_action_stop, "Skip Gentle alarm",
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationBuilder.setProgress(0, 0, true).setCategory(Notification.CATEGORY_PROGRESS);
                break;
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).
            setContentTitle(title).setContentText(description);
        // The back stack places MainActivity's declared parent activities beneath it, so back from
        // the opened screen goes to a parent rather than leaving the app.
        if (intent != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // On Android O and later the channel's sound is used and this per-notification sound is
        // ignored; it takes effect only on older versions.
        notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert));
        return notificationBuilder.build();
    }

    /**
     * The text is fixed when the notification is built, so showing a changing countdown needs a
     * new call for each update.
     */
    public Notification buildTimerNotification(Context context, long remainingTime, NapAlarmItem item) {
        String remainingTimeString = formatTime(remainingTime);
        int remindLaterTime = getSnoozeMinutes(item);

        Intent openIntent = new Intent(context, TimerService.class);
        openIntent.setAction(NapActions.notificationAction);
        // All three PendingIntents use request code 0, but their actions differ, and Intent
        // equality compares actions, so each stays separate instead of overwriting the others.
        PendingIntent piOpen = PendingIntent.getService(context, 0, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        Intent stopIntent = new Intent(context, TimerService.class);
        stopIntent.setAction(NapActions.dismissAction);
        PendingIntent piStop = PendingIntent.getService(context, 0, stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        Intent addIntent = new Intent(context, TimerService.class);
        addIntent.setAction(NapActions.addTenAction);
        PendingIntent piAdd = PendingIntent.getService(context, 0, addIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        Builder builder = new Builder(context, NotificationChannelType.TIMER_PROGRESS.getId());

        // The Add label comes from getSnoozeMinutes, so an item with a 90-minute duration reads
        // "Add 10 min".
        builder.setContentTitle("Timer active")
            .setTicker("Timer active")
            .setContentText(remainingTimeString)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(piOpen)
            .setOngoing(true)
            .addAction(-1, "Add " + remindLaterTime + " min", piAdd)
            .addAction(-1, "Dismiss", piStop)
            .build();
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        return builder.build();
    }

    public String formatTime(long time) {
        return "" + AlarmUtils.formatDurationLong(time);
    }

    /**
     * Scales the snooze with the duration in minutes: under 60 gives 5, 60 to 119 gives 10, 120 to
     * 359 gives 15, and 360 or more gives 20. A zero or negative duration falls into the first
     * band, and a null item throws a NullPointerException.
     */
    public int getSnoozeMinutes(NapAlarmItem item) {
        int duration = item.getDuration();
        if (duration < 60) {
            return 5;
        } else if (duration < 120) { // < 2 hr
            return 10;
        } else if (duration < 60 * 6) { // < 6 hr
            return 15;
        } else {
            return 20;
        }
    }
}
