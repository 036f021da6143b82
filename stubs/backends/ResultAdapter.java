/*
 * Stand-in for the backend that the library fragment events.EventScheduler encodes a context with.
 */
package backends;

import runtime.EventContext;

public interface ResultAdapter {
    EventContext encode(EventContext context);
}
