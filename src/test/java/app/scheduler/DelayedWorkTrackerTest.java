/*
 * Tests the delayed-start tracker with a scheduler that only queues runnables in pending and a
 * start callback that records specs in started, so the test runs each delayed start by hand. The
 * fake never removes a runnable when it runs, so the final empty queue shows that cancel by id
 * still cancels it.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.RunnableScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import workmodel.WorkSpec;

@RunWith(RobolectricTestRunner.class)
public class DelayedWorkTrackerTest {

    private final List<Runnable> pending = new ArrayList<>();
    private final List<WorkSpec> started = new ArrayList<>();

    private final DelayedWorkTracker tracker = new DelayedWorkTracker(started::add, new RunnableScheduler() {
        @Override
        public void scheduleWithDelay(long delayInMillis, Runnable runnable) {
            pending.add(runnable);
        }

        @Override
        public void cancel(Runnable runnable) {
            pending.remove(runnable);
        }
    });

    @Test
    public void reschedulingKeepsOneStartAndCancelDropsIt() {
        WorkSpec spec = new WorkSpec("sync", System.currentTimeMillis() + 1000);
        tracker.schedule(spec);
        // Only cancel removes from pending, so one entry after two schedules means the tracker
        // cancelled the first or did not schedule a second.
        tracker.schedule(spec);
        assertEquals(1, pending.size());
        pending.get(0).run();
        assertEquals(List.of(spec), started);

        tracker.cancel("sync");
        assertTrue(pending.isEmpty());
    }
}
