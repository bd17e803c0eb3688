/*
 * Plain entity for one row of TASK_STATUS, written and read by TaskStatusDao and filled in by
 * TaskDbHandler.addTask. The DAO uses the full constructor when loading, with the columns in table
 * order. The empty constructor leaves id, date and taskName null.
 */
package in.zalviza.alarmclock.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One day's result of a task, stored by TaskStatusDao. date is yyyyMMdd; taskStatus is 1 disabled,
 * 2 done or 3 missed; isMorning tells the wake-up task from the before-bed task.
 */
@Entity
public class TaskStatus {

    /**
     * Null until the first insert, when SQLite assigns the next autoincrement value and the DAO
     * stores it back here; a non-null id makes insertOrReplace overwrite that row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String date;
    private int taskStatus;
    private String taskName;
    private boolean isMorning;

    public TaskStatus(Long id, String date, int taskStatus, String taskName, boolean isMorning) {
        this.id = id;
        this.date = date;
        this.taskStatus = taskStatus;
        this.taskName = taskName;
        this.isMorning = isMorning;
    }

    public TaskStatus() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTaskStatus() {
        return this.taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean getIsMorning() {
        return this.isMorning;
    }

    public void setIsMorning(boolean isMorning) {
        this.isMorning = isMorning;
    }
}
