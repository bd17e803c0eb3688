package in.zalviza.alarmclock.executor.priority;

/**
 * Priority levels for {@link in.zalviza.alarmclock.executor.PriorityThreadPoolExecutor}. Should be
 * used to order events over threads.
 */
public enum Priority {
    /**
     * Declaration order is scheduling order: PriorityFutureTask compares ordinals, so later
     * constants run first. Reordering or inserting constants changes which tasks win.
     */
    LOW, MEDIUM, HIGH, IMMEDIATE
}
