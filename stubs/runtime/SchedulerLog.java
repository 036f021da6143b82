/*
 * Stand-in whose name the library fragment events.EventScheduler logs under.
 */
package runtime;

public final class SchedulerLog {
}
