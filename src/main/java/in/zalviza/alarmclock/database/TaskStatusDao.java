/*
 * Maps TaskStatus objects to rows of TASK_STATUS and back for greenDAO. The Properties ordinals,
 * the bind positions and the cursor offsets follow one column order and must be changed together.
 * Unlike the nap alarm DAO, the key and both text columns may be null. A null value is left
 * unbound on write and read back as null, and a null id lets SQLite choose the key.
 */
package in.zalviza.alarmclock.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_STATUS", in the form greenDAO 3.2.2 generates.
 */
public class TaskStatusDao extends AbstractDao<TaskStatus, Long> {

    public static final String TABLENAME = "TASK_STATUS";

    /**
     * Properties of entity TaskStatus, for QueryBuilder and for the column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property TaskStatus = new Property(2, int.class, "taskStatus", false, "TASK_STATUS");
        public final static Property TaskName = new Property(3, String.class, "taskName", false, "TASK_NAME");
        public final static Property IsMorning = new Property(4, boolean.class, "isMorning", false, "IS_MORNING");
    }

    public TaskStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used in this table, so a
        // deleted row's id is not given out again. DATE and TASK_NAME accept NULL, while
        // TASK_STATUS and IS_MORNING, which are backed by primitives, do not.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"TASK_STATUS\" INTEGER NOT NULL ," + // 2: taskStatus
                "\"TASK_NAME\" TEXT," + // 3: taskName
                "\"IS_MORNING\" INTEGER NOT NULL );"); // 4: isMorning
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskStatus entity) {
        stmt.clearBindings();

        // After clearBindings an unbound parameter is NULL, so a new object inserts with a NULL
        // _id and SQLite picks the key. For a row loaded earlier, the stored id is bound and
        // insertOrReplace overwrites that row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getTaskStatus());

        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(4, taskName);
        }
        stmt.bindLong(5, entity.getIsMorning() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskStatus entity) {
        // Same bindings as the DatabaseStatement overload, so the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getTaskStatus());

        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(4, taskName);
        }
        stmt.bindLong(5, entity.getIsMorning() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for NULL first, so a missing key comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TaskStatus readEntity(Cursor cursor, int offset) {
        // A row with _id 7, a NULL TASK_NAME, TASK_STATUS 2 and IS_MORNING 1 gives id 7, taskName
        // null, taskStatus 2 and isMorning true.
        TaskStatus entity = new TaskStatus( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
                cursor.getInt(offset + 2), // taskStatus
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskName
                cursor.getShort(offset + 4) != 0 // isMorning
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskStatus(cursor.getInt(offset + 2));
        entity.setTaskName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsMorning(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TaskStatus entity, long rowId) {
        // On the first insert of a day, the null id was left unbound and SQLite chose rowId, for
        // example 7. The object takes that value, so a later addTask on the same day finds id 7
        // and replaces that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TaskStatus entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskStatus entity) {
        // True only when id is non-null, as it is after a load or an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
