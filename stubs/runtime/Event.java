/*
 * Stand-in for the event that the library fragment events.EventScheduler sends: it names the
 * backend that takes it.
 */
package runtime;

import records.RecordType;

public interface Event extends RecordType {
    String getBackendName();
}
