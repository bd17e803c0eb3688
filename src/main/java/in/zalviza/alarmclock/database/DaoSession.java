/*
 * Builds one DAO per entity from the master's configs and exposes each through a getter. DbUtil
 * and TaskDbHandler reach the tables through the session that QuickAlarmApp.getDaoSession returns.
 * The identity scope chosen for the session decides whether loaded objects are shared between
 * loads.
 */
package in.zalviza.alarmclock.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, in the form greenDAO 3.2.2 generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmItemDaoConfig;
    private final DaoConfig napAlarmItemDaoConfig;
    private final DaoConfig taskStatusDaoConfig;

    private final AlarmItemDao alarmItemDao;
    private final NapAlarmItemDao napAlarmItemDao;
    private final TaskStatusDao taskStatusDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before initIdentityScope, so this session's cache and scope leave
        // the master's shared config and any other session untouched.
        alarmItemDaoConfig = daoConfigMap.get(AlarmItemDao.class).clone();
        alarmItemDaoConfig.initIdentityScope(type);

        napAlarmItemDaoConfig = daoConfigMap.get(NapAlarmItemDao.class).clone();
        napAlarmItemDaoConfig.initIdentityScope(type);

        taskStatusDaoConfig = daoConfigMap.get(TaskStatusDao.class).clone();
        taskStatusDaoConfig.initIdentityScope(type);

        alarmItemDao = new AlarmItemDao(alarmItemDaoConfig, this);
        napAlarmItemDao = new NapAlarmItemDao(napAlarmItemDaoConfig, this);
        taskStatusDao = new TaskStatusDao(taskStatusDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's entity-typed calls can find the
        // DAO for an object they are given.
        registerDao(AlarmItem.class, alarmItemDao);
        registerDao(NapAlarmItem.class, napAlarmItemDao);
        registerDao(TaskStatus.class, taskStatusDao);
    }

    public AlarmItemDao getAlarmItemDao() {
        return alarmItemDao;
    }

    public NapAlarmItemDao getNapAlarmItemDao() {
        return napAlarmItemDao;
    }

    public TaskStatusDao getTaskStatusDao() {
        return taskStatusDao;
    }
}
