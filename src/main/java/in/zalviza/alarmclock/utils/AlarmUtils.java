/*
 * Static helpers shared by the alarm screens. They cover weekday and countdown text for an
 * AlarmItem, task-specific messages and icons, and duration formatting. They also load saved
 * onboarding data, list ringtones, and read system UI sizes such as the keyboard, status bar and
 * navigation bar. The methods keep no state of their own. The onboarding check reads the JSON
 * stored through Prefs by way of loadUserData, and timeUntilText relies on
 * AlarmScheduler.nextRingTime for the next ring. Several methods read Android resources or system
 * services through the Context passed in, and fall back to 0, -1, null or a possibly empty list
 * when a lookup fails.
 */
package in.zalviza.alarmclock.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.gson.Gson;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarmhandlers.AlarmScheduler;
import in.zalviza.alarmclock.database.AlarmItem;
import in.zalviza.alarmclock.onboarding.OnboardingData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlarmUtils {

    /**
     * Returns true when the alarm repeats on the current weekday, taken from Calendar in the
     * device's default time zone. The switch maps each DAY_OF_WEEK constant to the matching day
     * flag, so on a Wednesday only getIsWed decides.
     */
    public static boolean isAlarmToday(AlarmItem activeAlarm) {
        Date now = new Date( System.currentTimeMillis());

        boolean alarmToday = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        switch (today) {
            case Calendar.MONDAY:
                if (activeAlarm.getIsMon()) {
                    alarmToday = true;
                }
                break;
            case Calendar.TUESDAY:
                if (activeAlarm.getIsTue()) {
                    alarmToday = true;
                }
                break;
            case Calendar.WEDNESDAY:
                if (activeAlarm.getIsWed()) {
                    alarmToday = true;
                }
                break;
            case Calendar.THURSDAY:
                if (activeAlarm.getIsThu()) {
                    alarmToday = true;
                }
                break;
            case Calendar.FRIDAY:
                if (activeAlarm.getIsFri()) {
                    alarmToday = true;
                }
                break;
            case Calendar.SATURDAY:
                if (activeAlarm.getIsSat()) {
                    alarmToday = true;
                }
                break;
            case Calendar.SUNDAY:
                if (activeAlarm.getIsSun()) {
                    alarmToday = true;
                }
                break;
            default:
                break;
        }

        return alarmToday;
    }

    /**
     * Builds the countdown suffix for an alarm. Returns an empty string when the alarm is null or
     * its next ring is not in the future, and a fixed phrase when the ring is under one minute
     * away.
     */
    public static String timeUntilText(AlarmItem activeAlarm) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // From now until the alarm's next ring, as AlarmScheduler.scheduleAlarm sets it.
        long timeUntilAlarm = activeAlarm == null ? 0
                : AlarmScheduler.nextRingTime(activeAlarm).getTimeInMillis() - System.currentTimeMillis();
        if (activeAlarm != null && timeUntilAlarm > 0) {
            if (timeUntilAlarm < 60000) {
                return " after less then a minute";
            }

            // Produces text such as " after 2 hrs and 5 mins" (the next ring is within a day, so
            // days never show). " and" comes before minutes. Any unit that is zero is left out.
            sb.append(" after");
            int days = (int) (timeUntilAlarm / (24 * 60 * 60 * 1000));
            if (days > 0) {
                if (days == 1) {
                    sb.append(" 1 day");
                } else {
                    sb.append(" " + days + " days");
                }
            }

            int dayMillis = days * (24 * 60 * 60 * 1000);
            int hours = (int) ((timeUntilAlarm - dayMillis) / (60 * 60 * 1000));
            if (hours > 0) {
                if (days > 0) {
                    sb.append(",");
                }

                if (hours == 1) {
                    sb.append(" 1 hr");
                } else {
                    sb.append(" " + hours + " hrs");
                }
            }

            // Integer division drops leftover seconds. For 3,659,000 ms, hours is 1 and 59,000 ms
            // remain, so minutes is 0 and the text is just " after 1 hr".
            int minutes = (int) ((timeUntilAlarm - (dayMillis + hours * (60 * 60 * 1000))) / (60 * 1000));
            if (minutes > 0) {
                if (days > 0 || hours > 0) {
                    sb.append(" and");
                }

                if (minutes == 1) {
                    sb.append(" 1 min");
                } else {
                    sb.append(" " + minutes + " mins");
                }
            }
        }


        return sb.toString();
    }

    /**
     * Whole seconds between two millisecond timestamps, truncated toward zero: 2,999 ms gives 2,
     * and an end before the start gives a negative count.
     */
    public static int secondsBetween(long timeElapsedStart, long timeElapsedEnd) {
        long millis = timeElapsedEnd - timeElapsedStart;
        return (int) (millis / 1000);
    }

    /**
     * True when no user data is saved or its alarm name, status text or name is empty.
     * loadUserData returns null both for a missing key and for unparsable JSON, so either case
     * counts as needing onboarding.
     */
    public static boolean needsOnboarding(Context context) {
        OnboardingData userData = loadUserData(context);
        return userData == null
                || TextUtils.isEmpty(userData.alarmName)
                || TextUtils.isEmpty(userData.statusText)
                || TextUtils.isEmpty(userData.name);
    }

    /**
     * Picks the colour of the most populated Palette swatch; Palette.generate runs synchronously
     * on the calling thread.
     */
    public static int dominantColor(Bitmap betterBitmap) {
        android.support.v7.graphics.Palette palette = android.support.v7.graphics.Palette.from(betterBitmap).generate();
        List<android.support.v7.graphics.Palette.Swatch> swatches = new ArrayList<>();
        swatches.addAll(palette.getSwatches());
        // Most populated swatch first
        Collections.sort(swatches, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSwatches((android.support.v7.graphics.Palette.Swatch)o1, (android.support.v7.graphics.Palette.Swatch)o2);
            }

            public int compareSwatches(android.support.v7.graphics.Palette.Swatch swatch1, android.support.v7.graphics.Palette.Swatch swatch2) {
                int population1 = swatch1.getPopulation();
                int population2 = swatch2.getPopulation();

                // Sorts in descending order of population. Populations are pixel counts, so the
                // subtraction stays within int range.
                return population2 - population1;
            }
        });

        // With no swatches the result is -1, which as an ARGB int is opaque white.
        int dominantColor = swatches.size() > 0 ? swatches.get(0).getRgb() : -1;

        return dominantColor;
    }

    /**
     * Rescales with filtering off, so enlarging gives blocky pixels. The drawable must be a
     * BitmapDrawable; any other type fails the cast with ClassCastException.
     */
    public static Drawable scaleDrawable(Drawable drawable, int toSizeX, int toSizeY, Resources resources) {
        BitmapDrawable bd=(BitmapDrawable) drawable;
        Bitmap b=bd.getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, toSizeX, toSizeY, false);

        return new BitmapDrawable(resources, bitmapResized);
    }

    /**
     * Hides the soft keyboard for the window the view belongs to, using the view only to supply
     * the window token.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Picks the message for the task screen; activetask must not be null, since isEmpty is called
     * on it. At bedtime only whether a task exists matters. Otherwise the four known task names
     * each get their own line and any other name gets the generic one. The daytime task texts are
     * wrapped in HTML font tags with an ARGB colour, while the bedtime and no-task texts are
     * plain.
     */
    public static String getMotivationText(String activetask, boolean isBedtime) {
        String motivationText;
        if (isBedtime) {
            motivationText = "It is almost time to bed!" + (activetask.isEmpty() ? "" : " Good time for the task.");
        } else {
            if (activetask.isEmpty()) {
                motivationText = "Have a great day!";
            } else {
                switch (activetask) {
                    case "Brush teeth":
                        motivationText = "<font color=#99000000>Let's brush teeth quickly!</font>";
                        break;
                    case "Make bed":
                        motivationText = "<font color=#99000000>Let's make our bed. It only takes a minute!</font>";
                        break;
                    case "Exercise":
                        motivationText = "<font color=#99000000>Let's start the day with some exercise!</font>";
                        break;
                    case "Meditate":
                        motivationText = "<font color=#99000000>Let's  meditate for a while!</font>";
                        break;
                    default:
                        motivationText = "<font color=#99000000>Let's complete our task.<br/></font>";
                }
            }
        }

        return motivationText;
    }

    /**
     * Maps the same four task names as getMotivationText to their mipmap icons. Empty or unknown
     * names fall back to the generic task drawable, and activeTask must not be null.
     */
    public static int getTaskIconRes(String activeTask) {
        int result = R.drawable.task_generic;

        if (activeTask.isEmpty()) {
            result = R.drawable.task_generic;
        } else {
            switch (activeTask) {
                case "Brush teeth":
                    result = R.mipmap.brush_icon;
                    break;
                case "Make bed":
                    result = R.mipmap.bed_icon;
                    break;
                case "Exercise":
                    result = R.mipmap.exercise_icon;
                    break;
                case "Meditate":
                    result = R.mipmap.meditate_icon;
                    break;
                default:
                    result = R.drawable.task_generic;
            }
        }

        return result;
    }

    /**
     * Converts a 12-hour alarm time to minutes since midnight. For example, 7:30 PM gives 7*60 +
     * 720 + 30 = 1170. Hour 12 counts as 0, so 12:30 PM gives 750. Returns -1 for a null alarm.
     */
    public static int minutesOfDay(AlarmItem activeAlarm) {
        int mins = -1;

        if (activeAlarm != null) {
            mins = activeAlarm.getHour() % 12 * 60 + (activeAlarm.getIsAm() ? 0 : 12 * 60) + activeAlarm.getMin();
        }

        return mins;
    }

    /**
     * Walks the services reported by ActivityManager and matches on the fully qualified class
     * name. getRunningServices is deprecated and, on recent Android versions, lists only the
     * caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the device's ringtones through RingtoneManager as Song entries with media id -1. Any
     * exception is printed and the songs collected so far are returned, so the list can be partial
     * or empty.
     */
    public static List<Song> getRingtones(Context context) {
        List<Song> ringtones = new ArrayList<>();

        try {
            RingtoneManager ringtoneMgr = new RingtoneManager(context);

            ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);

            Cursor alarmsCursor = ringtoneMgr.getCursor();

            String title;

            while (alarmsCursor.moveToNext()) {
                String id = alarmsCursor.getString(0);

                title = alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);

                // The URI column holds the collection URI. Appending "/" and the row id from
                // column 0 gives the URI of that single ringtone.
                String uri = alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + id;
                Song song = new Song(-1, uri);

                song.setTitle(title);
                ringtones.add(song);

            }

            alarmsCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ringtones;
    }

    /**
     * Reads the onboarding data saved as JSON under KEY_USER_DATA. Prefs.getString returns an
     * empty string for a missing key, which skips parsing and yields null; malformed JSON is
     * caught and also yields null.
     */
    public static OnboardingData loadUserData(Context context) {
        String json = Prefs.getString(context, "KEY_USER_DATA");
        OnboardingData userData = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                userData = gson.fromJson(json, OnboardingData.class);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return userData;
    }

    public static void tintImage(ImageView view, int tint) {
        view.setColorFilter(tint);
    }


    /**
     * Converts dp to pixels with the display density and truncates: 10 dp at density 2.625 is
     * 26.25, returned as 26.
     */
    public static int dpToPx(int value, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                resources.getDisplayMetrics());
    }

    /**
     * Formats milliseconds as minutes:seconds:hundredths, each padded to two digits. For 83,456
     * ms, 83 s gives 1 min and 23 s, and 8,345 % 100 gives 45, so the result is "01:23:45".
     * Minutes are never folded into hours, so they can run past two digits.
     */
    public static String formatDuration(long mediaPlayerDuration) {
        long seconds = mediaPlayerDuration / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long fraction = mediaPlayerDuration / 10 % 100;

        return (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (seconds < 10 ? ("0" + seconds) : seconds) + ":" + (fraction < 10 ? ("0" + fraction) : fraction);
    }

    /**
     * Formats with h, m and s suffixes and a trailing space, and shows hours only from 60 minutes
     * on. For 3,723,000 ms, 3,723 s is 62 min and 3 s, then 1 h and 2 min, giving "01h 02m 03s ".
     * Below an hour, 75,000 ms gives "01m 15s ".
     */
    public static String formatDurationLong(long mediaPlayerDuration) {
        long seconds = mediaPlayerDuration / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = -1;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }


        return (hours > 0 ? ((hours < 10 ? ("0" + hours) : hours + "") + "h ") : "") + (minutes < 10 ? ("0" + minutes) : minutes) + "m " + (seconds < 10 ? ("0" + seconds) : seconds) + "s ";
    }

    /**
     * Looks up the framework boolean config_showNavigationBar by name. getIdentifier returns 0
     * when the name is not found, which counts as no navigation bar.
     */
    private static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        return id > 0 && resources.getBoolean(id);

    }
    /**
     * Reads the framework dimension navigation_bar_height in pixels, or 0 when the resource is
     * absent.
     */
    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(
                "navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Space to reserve for the navigation bar: its height only when the framework flags the bar as
     * shown, else 0.
     */
    public static int getNavigationBarInset(Context context) {
        if (AlarmUtils.hasNavigationBar(context.getResources())) {
            return AlarmUtils.getNavigationBarHeight(context);
        }

        return 0;
    }

    /**
     * Status bar height in pixels from the framework dimension status_bar_height, or 0 when the
     * resource is not found.
     */
    public static  int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
