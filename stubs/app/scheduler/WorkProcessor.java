/*
 * Stand-in for the scheduler that the library fragment app.scheduler.DelayedWorkTracker hands due
 * work to.
 */
package app.scheduler;

import workmodel.WorkSpec;

public interface WorkProcessor {
    void startWork(WorkSpec workSpec);
}
