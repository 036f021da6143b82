/*
 * Stand-in for the backend registry that the library fragment events.EventScheduler looks a
 * backend up in by name.
 */
package backends;

public interface WorkerParameters {
    ResultAdapter getBackend(String name);
}
