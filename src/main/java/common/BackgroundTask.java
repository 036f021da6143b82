package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its result to a callback on the main thread.
 */
public class BackgroundTask {

    public interface Work {
        Object run();
    }

    public interface Callback {
        void onResult(Object result);
    }

    /**
     * One thread is shared by every instance, so all tasks run one at a time in the order they
     * were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute(Work work, Callback callback) {
        EXECUTOR.execute(() -> {
            Object result = work.run();
            if (callback != null) {
                // The callback runs on the main thread, so it may touch views. If the work throws,
                // the callback is never called.
                MAIN.post(() -> callback.onResult(result));
            }
        });
    }
}
