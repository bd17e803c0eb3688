package in.zalviza.alarmclock.executor;

import in.zalviza.alarmclock.executor.priority.Priority;

/**
 * Runnable that carries a {@link Priority} used by {@link PriorityThreadPoolExecutor}.
 */
public abstract class PriorityRunnable implements Runnable {

    /**
     * Read by PriorityFutureTask.compareTo, so it must be non-null or queue ordering throws.
     */
    private final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
