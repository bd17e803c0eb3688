/*
 * Round-trips each stored entity type through the database under Robolectric. Each test writes
 * through the session opened in setup, then opens a fresh session from the same master before
 * reading, so the read does not come back through the session that did the write. A single master,
 * built once per test, is shared by all of that test's sessions.
 */
package in.zalviza.alarmclock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Shared across the test: every new session must come from this master so it reads the same
     * open database.
     */
    private DaoMaster master;
    /**
     * Replaced in each test after the write, so the write and the read use different sessions.
     */
    private DaoSession session;

    @Before
    public void openDatabase() {
        // The database is named "DaoTestDb" and opened writable. The first test expects exactly
        // one row after one insert, so it needs the alarm table empty when the test begins.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "DaoTestDb", null);
        master = new DaoMaster(helper.getWritableDatabase());
        session = master.newSession();
    }

    @Test
    public void alarmIsStoredAndReadBack() {
        AlarmItem alarm = new AlarmItem();
        alarm.setHour(6);
        alarm.setMin(45);
        alarm.setIsAm(true);
        alarm.setIsWed(true);
        alarm.setIsActive(true);
        alarm.setSettingTime(1234L);
        session.getAlarmItemDao().insert(alarm);
        // A fresh session, so the load below has to go to the database for its rows.
        session = master.newSession();

        List<AlarmItem> stored = session.getAlarmItemDao().loadAll();
        assertEquals(1, stored.size());
        AlarmItem read = stored.get(0);
        assertEquals(6, read.getHour());
        assertEquals(45, read.getMin());
        assertTrue(read.getIsAm() && read.getIsWed() && read.getIsActive());
        // Flags that were never set (Mon, repeat) must read back as false, not as stray values.
        assertTrue(!read.getIsMon() && !read.getIsRepeat());
        assertEquals(1234L, read.getSettingTime());
    }

    @Test
    public void napAlarmIsStoredUnderItsOwnId() {
        NapAlarmItem nap = new NapAlarmItem();
        // The key is set by hand; insertOrReplace writes the row under 42, and load(42L) below
        // finds it by that same key.
        nap.setId(42);
        nap.setDuration(25);
        nap.setUsedCounts(3);
        session.getNapAlarmItemDao().insertOrReplace(nap);
        session = master.newSession();

        NapAlarmItem read = session.getNapAlarmItemDao().load(42L);
        assertEquals(25, read.getDuration());
        assertEquals(3, read.getUsedCounts());
    }

    @Test
    public void taskStatusIsStoredAndReadBack() {
        TaskStatus status = new TaskStatus();
        // The date is stored and compared as the plain string given, so the expected value must
        // match character for character.
        status.setDate("20261216");
        status.setTaskName("Meditate");
        status.setIsMorning(true);
        status.setTaskStatus(2);
        session.getTaskStatusDao().insert(status);
        session = master.newSession();

        TaskStatus read = session.getTaskStatusDao().loadAll().get(0);
        assertEquals("20261216", read.getDate());
        assertEquals("Meditate", read.getTaskName());
        assertTrue(read.getIsMorning());
        assertEquals(2, read.getTaskStatus());
    }
}
