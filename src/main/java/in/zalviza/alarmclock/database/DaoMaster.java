/*
 * Builds the database layer for the three stored entities. The static helpers create or drop the
 * alarm, nap alarm and task status tables. The constructor registers the three DAO classes, and
 * newSession hands their configs to a DaoSession. DevOpenHelper opens the file: it creates the
 * tables on first open and, when SCHEMA_VERSION rises, drops and recreates them, which loses every
 * stored row.
 */
package in.zalviza.alarmclock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1), in the form greenDAO 3.2.2 generates: knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table; with ifNotExists false, a table that already exists
        // makes the call fail.
        AlarmItemDao.createTable(db, ifNotExists);
        NapAlarmItemDao.createTable(db, ifNotExists);
        TaskStatusDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmItemDao.dropTable(db, ifExists);
        NapAlarmItemDao.dropTable(db, ifExists);
        TaskStatusDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which DaoSession reads by DAO class; a DAO left out
        // here gives a null lookup there, and the session constructor fails on it.
        registerDaoClass(AlarmItemDao.class);
        registerDaoClass(NapAlarmItemDao.class);
        registerDaoClass(TaskStatusDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per row for the session's life, so repeated loads of the
        // same row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs on a new database and after onUpgrade's
            // drop, so no table exists in either case.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
