/*
 * Maps NapAlarmItem objects to rows of NAP_ALARM_ITEM and back for greenDAO. Column order is fixed
 * in three places that must agree: the Properties ordinals, the bind positions in bindValues and
 * the cursor offsets in readEntity. Booleans are kept as 0 or 1 integers. The key is the primitive
 * id, which is written on every insert, so row ids come from the caller rather than the database.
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
 * DAO for table "NAP_ALARM_ITEM", in the form greenDAO 3.2.2 generates.
 */
public class NapAlarmItemDao extends AbstractDao<NapAlarmItem, Long> {

    public static final String TABLENAME = "NAP_ALARM_ITEM";

    /**
     * Properties of entity NapAlarmItem, for QueryBuilder and for the column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, whether it is the primary key, and column
         * name; Id maps to the _id column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Duration = new Property(1, int.class, "duration", false, "DURATION");
        public final static Property UsedCounts = new Property(2, int.class, "usedCounts", false, "USED_COUNTS");
        public final static Property IsActive = new Property(3, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsHeadphoneOnly = new Property(4, boolean.class, "isHeadphoneOnly", false, "IS_HEADPHONE_ONLY");
        public final static Property InNotification = new Property(5, boolean.class, "inNotification", false, "IN_NOTIFICATION");
    }

    public NapAlarmItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite uses it as the row id and
        // stores the bound value as given. Every column is NOT NULL, matching the primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"NAP_ALARM_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DURATION\" INTEGER NOT NULL ," + // 1: duration
                "\"USED_COUNTS\" INTEGER NOT NULL ," + // 2: usedCounts
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 3: isActive
                "\"IS_HEADPHONE_ONLY\" INTEGER NOT NULL ," + // 4: isHeadphoneOnly
                "\"IN_NOTIFICATION\" INTEGER NOT NULL );"); // 5: inNotification
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NAP_ALARM_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NapAlarmItem entity) {
        // Clearing first stops values from an earlier use of the statement from carrying over.
        // Positions start at 1, so position n holds property ordinal n - 1; for DbUtil's second
        // preset the bound values are 2, 20, 0, 0, 0, 0.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getUsedCounts());
        stmt.bindLong(4, entity.getIsActive() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsHeadphoneOnly() ? 1L : 0L);
        stmt.bindLong(6, entity.getInNotification() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NapAlarmItem entity) {
        // Same bindings as the DatabaseStatement overload, so the two must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getUsedCounts());
        stmt.bindLong(4, entity.getIsActive() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsHeadphoneOnly() ? 1L : 0L);
        stmt.bindLong(6, entity.getInNotification() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public NapAlarmItem readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal, so this works when the entity's
        // columns start later in the cursor. A stored row 3, 30, 5, 1, 0, 0 gives id 3, duration
        // 30, usedCounts 5, isActive true and the other two flags false.
        NapAlarmItem entity = new NapAlarmItem( //
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // duration
                cursor.getInt(offset + 2), // usedCounts
                cursor.getShort(offset + 3) != 0, // isActive
                cursor.getShort(offset + 4) != 0, // isHeadphoneOnly
                cursor.getShort(offset + 5) != 0 // inNotification
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NapAlarmItem entity, int offset) {
        // Refills an object that is already held, in the same column order, instead of making a
        // new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDuration(cursor.getInt(offset + 1));
        entity.setUsedCounts(cursor.getInt(offset + 2));
        entity.setIsActive(cursor.getShort(offset + 3) != 0);
        entity.setIsHeadphoneOnly(cursor.getShort(offset + 4) != 0);
        entity.setInNotification(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(NapAlarmItem entity, long rowId) {
        // Because the id was bound on insert and _id is the row id, rowId equals the id the object
        // already had.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NapAlarmItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NapAlarmItem entity) {
        // Every call throws, because a primitive id always has some value, so there is no absent
        // key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
