/*
 * Stand-in for the work description that the library fragment app.scheduler.DelayedWorkTracker
 * schedules: an id and the time at which the work is due.
 */
package workmodel;

public class WorkSpec {

    public final String id;
    private final long scheduleTime;

    public WorkSpec(String id, long scheduleTime) {
        this.id = id;
        this.scheduleTime = scheduleTime;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }
}
