/*
 * Writes and reads daily task results in TASK_STATUS through the app session's TaskStatusDao.
 * addTask looks up today's row for the given morning flag and either updates it or creates it, so
 * each day holds at most one row per flag. getAllTasks returns the rows of every day for one flag.
 */
package in.zalviza.alarmclock.database;

import android.content.Context;

import in.zalviza.alarmclock.QuickAlarmApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Records each day's task result, one per day for the wake-up task and one for the before-bed
 * task, through QuickAlarmApp.getDaoSession().
 */
public class TaskDbHandler {

    /**
     * Stores status (1 disabled, 2 done, 3 missed) for today's date as yyyyMMdd. A status already
     * stored today for the same kind of task is replaced.
     */
    public static void addTask(Context context, String taskName, boolean isMorning, int status) {
        // Formatted in the device's default time zone, so the day changes at local midnight; the
        // result is eight digits, year then month then day.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        TaskStatusDao taskStatusDao = QuickAlarmApp.getDaoSession().getTaskStatusDao();
        // unique returns null when no row matches, and the code then creates one. An existing row
        // keeps its id, so insertOrReplace overwrites it instead of adding a second row.
        TaskStatus taskStatus = taskStatusDao.queryBuilder()
                .where(TaskStatusDao.Properties.Date.eq(date), TaskStatusDao.Properties.IsMorning.eq(isMorning))
                .unique();
        if (taskStatus == null) {
            taskStatus = new TaskStatus();
            taskStatus.setDate(date);
            taskStatus.setIsMorning(isMorning);
        }
        taskStatus.setTaskName(taskName);
        taskStatus.setTaskStatus(status);
        taskStatusDao.insertOrReplace(taskStatus);
    }

    public static List<TaskStatus> getAllTasks(boolean isMorning) {
        return QuickAlarmApp.getDaoSession().getTaskStatusDao().queryBuilder()
                .where(TaskStatusDao.Properties.IsMorning.eq(isMorning))
                .list();
    }
}
