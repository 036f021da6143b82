/*
 * Stand-in for the sender type that the library fragment events.EventScheduler implements.
 */
package events;

import callbacks.Callback;
import runtime.Event;
import runtime.EventContext;

public interface EventSender {
    void send(Event event, EventContext context, Callback callback);
}
