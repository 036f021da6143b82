package app.scheduler;

import workmodel.WorkSpec;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;

/**
 * Tracks delayed work and hands it to the {@link WorkProcessor}
 * at the appropriate schedule time.
 */
public class DelayedWorkTracker {

    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    final WorkProcessor processor;
    private final RunnableScheduler scheduler;
    private final Map scheduled;

    public DelayedWorkTracker(WorkProcessor processor,
                              RunnableScheduler scheduler) {
        this.processor = processor;
        this.scheduler = scheduler;
        scheduled = new HashMap<>();
    }

    /**
     * Starts tracking an instance of {@link WorkSpec}.
     *
     * @param workSpec The {@link WorkSpec} instance.
     */
    public void schedule(WorkSpec workSpec) {
        // Any earlier runnable for the same id is removed and cancelled first, so rescheduling a
        // spec leaves only one pending start for it.
        Runnable runnable = (Runnable) scheduled.remove(workSpec.id);

        if (runnable != null) {
            scheduler.cancel(runnable);
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                processor.startWork(workSpec);
            }
        };

        // The map is keyed by spec id and holds the runnable itself, because cancel needs the same
        // instance that was handed to the scheduler.
        scheduled.put(workSpec.id, runnable);
        long now = System.currentTimeMillis();
        // A schedule time already in the past gives a negative delay; for example a time 500 ms
        // ago gives -500.
        long delay = workSpec.getScheduleTime() - now;
        scheduler.scheduleWithDelay(delay, runnable);
    }

    /**
     * Stops tracking an instance of {@link WorkSpec}.
     *
     * @param workSpecId The identifier for the {@link WorkSpec}.
     */
    public void cancel(String workSpecId) {
        // Cancelling an id that is not tracked does nothing.
        Runnable runnable = (Runnable) scheduled.remove(workSpecId);
        if (runnable != null) {
            scheduler.cancel(runnable);
        }
    }
}
