package in.zalviza.alarmclock.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that runs a task on the main thread.
 */
public class MainThreadExecutor implements Executor {

    /**
     * Bound to the main looper, so tasks run on the UI thread whichever thread submits them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Returns at once. The command runs later, after messages already queued on the main
        // thread.
        handler.post(command);
    }
}
