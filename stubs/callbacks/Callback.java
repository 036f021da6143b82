/*
 * Stand-in for the callback that the library fragment events.EventScheduler reports to: null on
 * success, else the failure.
 */
package callbacks;

public interface Callback {
    void onResult(Exception failure);
}
