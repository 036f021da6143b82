/*
 * Stand-in for the upload scheduler that the library fragment events.EventScheduler hands a stored
 * event to.
 */
package scheduling;

import runtime.Event;

public interface Transport {
    void schedule(Event event, int attempt);
}
