/*
 * Checks that the executor runs waiting tasks by priority rather than by arrival. One task holds
 * the pool's only thread on a latch while four more are submitted. Once the latch opens, the order
 * in which they record themselves must be IMMEDIATE, HIGH, MEDIUM, LOW.
 */
package in.zalviza.alarmclock.executor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import in.zalviza.alarmclock.executor.priority.Priority;

import org.junit.Test;

public class PriorityThreadPoolExecutorTest {

    @Test
    public void queuedTasksRunHighestPriorityFirst() throws Exception {
        // One core and one maximum thread, so only one task runs at a time and every later task
        // waits in the queue, where priority ordering applies.
        PriorityThreadPoolExecutor executor = new PriorityThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                Executors.defaultThreadFactory());
        final CountDownLatch gate = new CountDownLatch(1);
        // Synchronized because the pool thread appends while the test thread reads it at the end.
        final List<Priority> order = Collections.synchronizedList(new ArrayList<Priority>());
        // Occupies the single thread until the gate opens, so the four tasks below all queue up
        // before any of them can run.
        executor.execute(new PriorityRunnable(Priority.LOW) {
            @Override
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Submitted as LOW, HIGH, MEDIUM, IMMEDIATE, an order that differs from the expected run
        // order at every position.
        for (final Priority priority : Arrays.asList(Priority.LOW, Priority.HIGH, Priority.MEDIUM, Priority.IMMEDIATE)) {
            executor.submit(new PriorityRunnable(priority) {
                @Override
                public void run() {
                    order.add(priority);
                }
            });
        }
        gate.countDown();
        // Shutdown still lets the queued tasks finish, and the wait of up to 5 s lets all four
        // record themselves before the assertion.
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(Priority.IMMEDIATE, Priority.HIGH, Priority.MEDIUM, Priority.LOW), order);
    }
}
