/*
 * Holds one lazily created set of thread pools plus a main-thread executor, all built together on
 * the first getInstance call. The disk and background pools order queued work by PriorityRunnable
 * priority, while the network pool runs work in arrival order. Only the disk pool and the
 * main-thread executor have getters.
 */
package in.zalviza.alarmclock.executor;

import android.os.Process;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    /**
     * Pool sizes scale with this count: on a 4-core device each pool keeps 8 threads.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static AppExecutors instance;

    /**
     * The second null check inside the lock stops two racing first callers from each building an
     * instance.
     */
    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    private final PriorityThreadPoolExecutor diskIO;

    private final ThreadPoolExecutor networkIO;

    private final MainThreadExecutor mainThreadExecutor;

    private final ScheduledExecutorService scheduledExecutor;

    private final PriorityThreadPoolExecutor backgroundExecutor;

    private AppExecutors() {
        ThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        ThreadFactory foregroundThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_FOREGROUND);

        // Core and maximum sizes are equal, so the 60 second keep-alive does not retire threads
        // unless core timeout is enabled. The priority queue is unbounded, so extra tasks wait in
        // it rather than start new threads.
        diskIO = new PriorityThreadPoolExecutor(2 * CPU_COUNT, 2 * CPU_COUNT,
            60L, TimeUnit.SECONDS,
            threadFactory);

        networkIO = new ThreadPoolExecutor(2 * CPU_COUNT, 2 * CPU_COUNT,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), threadFactory);

        mainThreadExecutor = new MainThreadExecutor();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExecutor = new PriorityThreadPoolExecutor(2 * CPU_COUNT, 2 * CPU_COUNT, 60L, TimeUnit.SECONDS, foregroundThreadFactory);
    }

    public ThreadPoolExecutor getDiskIO() {
        return diskIO;
    }

    public MainThreadExecutor getMainThreadExecutor() {
        return mainThreadExecutor;
    }
}
