/*
 * Stand-in for the event type that the library fragment storage.EventSink writes.
 */
package events;

public interface Event {
    interface Key {
    }
}
