/*
 * Maps AlarmItem objects to rows of the ALARM_ITEM table and back for the greenDAO framework. A
 * Property's ordinal is its cursor column offset. The same ordinal plus one is its bind index in
 * the insert and update statements, because SQLite bind indexes start at 1. Booleans are written
 * as 1 or 0 and read back as nonzero. Both bindValues overloads, both readEntity methods, the
 * Properties list and createTable must all keep the same column order, or values land in the wrong
 * fields.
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
 * DAO for table "ALARM_ITEM", in the form greenDAO 3.2.2 generates.
 */
public class AlarmItemDao extends AbstractDao<AlarmItem, Long> {

    public static final String TABLENAME = "ALARM_ITEM";

    /**
     * Properties of entity AlarmItem, for QueryBuilder and for the column names.
     */
    public static class Properties {
        /**
         * "_id" is the primary key column. For example, IsActive has ordinal 11, so it is bound at
         * index 12 and read from offset + 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hour = new Property(1, int.class, "hour", false, "HOUR");
        public final static Property Min = new Property(2, int.class, "min", false, "MIN");
        public final static Property IsAm = new Property(3, boolean.class, "isAm", false, "IS_AM");
        public final static Property IsMon = new Property(4, boolean.class, "isMon", false, "IS_MON");
        public final static Property IsTue = new Property(5, boolean.class, "isTue", false, "IS_TUE");
        public final static Property IsWed = new Property(6, boolean.class, "isWed", false, "IS_WED");
        public final static Property IsThu = new Property(7, boolean.class, "isThu", false, "IS_THU");
        public final static Property IsFri = new Property(8, boolean.class, "isFri", false, "IS_FRI");
        public final static Property IsSat = new Property(9, boolean.class, "isSat", false, "IS_SAT");
        public final static Property IsSun = new Property(10, boolean.class, "isSun", false, "IS_SUN");
        public final static Property IsActive = new Property(11, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsRepeat = new Property(12, boolean.class, "isRepeat", false, "IS_REPEAT");
        public final static Property SettingTime = new Property(13, long.class, "settingTime", false, "SETTING_TIME");
    }

    public AlarmItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there, instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOUR\" INTEGER NOT NULL ," + // 1: hour
                "\"MIN\" INTEGER NOT NULL ," + // 2: min
                "\"IS_AM\" INTEGER NOT NULL ," + // 3: isAm
                "\"IS_MON\" INTEGER NOT NULL ," + // 4: isMon
                "\"IS_TUE\" INTEGER NOT NULL ," + // 5: isTue
                "\"IS_WED\" INTEGER NOT NULL ," + // 6: isWed
                "\"IS_THU\" INTEGER NOT NULL ," + // 7: isThu
                "\"IS_FRI\" INTEGER NOT NULL ," + // 8: isFri
                "\"IS_SAT\" INTEGER NOT NULL ," + // 9: isSat
                "\"IS_SUN\" INTEGER NOT NULL ," + // 10: isSun
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 11: isActive
                "\"IS_REPEAT\" INTEGER NOT NULL ," + // 12: isRepeat
                "\"SETTING_TIME\" INTEGER NOT NULL );"); // 13: settingTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmItem entity) {
        // Clears values left from the previous entity, because the statement object is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound. After clearBindings() that parameter is SQL NULL, so the
        // AUTOINCREMENT primary key picks a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHour());
        stmt.bindLong(3, entity.getMin());
        // For example, isAm true is written as 1 and false as 0.
        stmt.bindLong(4, entity.getIsAm() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsMon() ? 1L : 0L);
        stmt.bindLong(6, entity.getIsTue() ? 1L : 0L);
        stmt.bindLong(7, entity.getIsWed() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsThu() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsFri() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsSat() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsSun() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsActive() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsRepeat() ? 1L : 0L);
        stmt.bindLong(14, entity.getSettingTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmItem entity) {
        // Does the same as the DatabaseStatement overload for a raw SQLiteStatement. The two must
        // be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHour());
        stmt.bindLong(3, entity.getMin());
        stmt.bindLong(4, entity.getIsAm() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsMon() ? 1L : 0L);
        stmt.bindLong(6, entity.getIsTue() ? 1L : 0L);
        stmt.bindLong(7, entity.getIsWed() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsThu() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsFri() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsSat() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsSun() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsActive() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsRepeat() ? 1L : 0L);
        stmt.bindLong(14, entity.getSettingTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a join can place them
        // after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmItem readEntity(Cursor cursor, int offset) {
        AlarmItem entity = new AlarmItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // hour
                cursor.getInt(offset + 2), // min
                cursor.getShort(offset + 3) != 0, // isAm
                cursor.getShort(offset + 4) != 0, // isMon
                cursor.getShort(offset + 5) != 0, // isTue
                cursor.getShort(offset + 6) != 0, // isWed
                cursor.getShort(offset + 7) != 0, // isThu
                cursor.getShort(offset + 8) != 0, // isFri
                cursor.getShort(offset + 9) != 0, // isSat
                cursor.getShort(offset + 10) != 0, // isSun
                cursor.getShort(offset + 11) != 0, // isActive
                cursor.getShort(offset + 12) != 0, // isRepeat
                cursor.getLong(offset + 13) // settingTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmItem entity, int offset) {
        // Fills an existing object with the same column mapping as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHour(cursor.getInt(offset + 1));
        entity.setMin(cursor.getInt(offset + 2));
        entity.setIsAm(cursor.getShort(offset + 3) != 0);
        entity.setIsMon(cursor.getShort(offset + 4) != 0);
        entity.setIsTue(cursor.getShort(offset + 5) != 0);
        entity.setIsWed(cursor.getShort(offset + 6) != 0);
        entity.setIsThu(cursor.getShort(offset + 7) != 0);
        entity.setIsFri(cursor.getShort(offset + 8) != 0);
        entity.setIsSat(cursor.getShort(offset + 9) != 0);
        entity.setIsSun(cursor.getShort(offset + 10) != 0);
        entity.setIsActive(cursor.getShort(offset + 11) != 0);
        entity.setIsRepeat(cursor.getShort(offset + 12) != 0);
        entity.setSettingTime(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmItem entity, long rowId) {
        // Writes the row id SQLite assigned into the entity, so it counts as stored from here on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmItem entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmItem entity) {
        // Unlike getKey, this dereferences the entity, so the entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this table in place.
        return true;
    }

}
