/*
 * Stand-in for the context that the library fragment events.EventScheduler sends with an event.
 */
package runtime;

import records.RecordId;

public interface EventContext extends RecordId {
}
