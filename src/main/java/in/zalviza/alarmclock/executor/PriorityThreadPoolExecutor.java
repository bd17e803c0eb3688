/*
 * Wraps every submitted or executed task in a comparable future, so the pool's priority queue
 * gives an idle thread the waiting task with the highest Priority first. Tasks must be
 * PriorityRunnable instances; any other Runnable fails the cast with a ClassCastException before
 * it is queued.
 */
package in.zalviza.alarmclock.executor;

import in.zalviza.alarmclock.executor.priority.Priority;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor that will use a {@link PriorityBlockingQueue} and {@link PriorityFutureTask}
 * to maintain priority order.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Keeps the original runnable so compareTo can read its priority; the future's result is
     * always null.
     */
    private static final class PriorityFutureTask
        extends FutureTask<PriorityRunnable>
        implements Comparable<PriorityFutureTask> {
        private final PriorityRunnable runnable;

        public PriorityFutureTask(PriorityRunnable runnable) {
            super(runnable, null);
            this.runnable = runnable;
        }

        @Override
        public int compareTo(PriorityFutureTask another) {
            Priority me = this.runnable.getPriority();
            Priority other = another.runnable.getPriority();
            // Higher ordinals sort first: this HIGH (2) against another LOW (0) gives 0 - 2 = -2,
            // so this task leaves the queue earlier. Equal priorities give 0, and the queue keeps
            // no set order between them.
            return other.ordinal() - me.ordinal();
        }
    }

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime, TimeUnit unit,
                                      ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
            new PriorityBlockingQueue<>(), threadFactory);
    }


    @Override
    public Future<?> submit(Runnable runnable) {
        PriorityFutureTask futureTask = new PriorityFutureTask((PriorityRunnable) runnable);
        super.execute(futureTask);
        return futureTask;
    }

    @Override
    public void execute(Runnable runnable) {
        // execute wraps tasks the same way as submit, so tasks from either path compare against
        // each other in one queue.
        super.execute(new PriorityFutureTask((PriorityRunnable) runnable));
    }

}
