/*
 * Contract for opening an event session, writing keyed JSON payloads under its id, and flushing.
 */
package storage;

import events.Event;
import events.Session;

public interface EventSink {

    Session openSession();

    void write(long sessionId, Event.Key eventKey, String payloadJson);

    void flush();
}
