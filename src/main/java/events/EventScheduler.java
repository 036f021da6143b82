/*
 * Every send call returns at once, because the lookup, encoding and dispatch all run as one task
 * on the executor. The callback receives an IllegalArgumentException when no backend is registered
 * under the event's name, or any exception thrown while encoding or dispatching. Otherwise it
 * receives null once the store-and-schedule step has been handed to the dispatcher.
 */
package events;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import runtime.Event;
import runtime.EventContext;
import runtime.SchedulerLog;

import backends.ResultAdapter;
import backends.WorkerParameters;

import callbacks.Callback;

import storage.RecordDao;

import scheduling.Transport;

import dispatch.Dispatcher;

/**
 * Implementation of {@link EventSender}: on the executor, looks up the backend
 * registered for an event, encodes its context and hands the result to the
 * record store and the transport through the dispatcher.
 */
public class EventScheduler implements EventSender {

    /**
     * Logs under the SchedulerLog class name, not this class.
     */
    private static final Logger LOG = Logger.getLogger(SchedulerLog.class.getName());

    private final Executor executor;
    private final WorkerParameters backends;
    private final Transport transport;
    private final RecordDao eventStore;
    private final Dispatcher dispatcher;

    public EventScheduler(
            Executor executor,
            WorkerParameters backends,
            Transport transport,
            RecordDao eventStore,
            Dispatcher dispatcher) {
        this.executor = executor;
        this.backends = backends;
        this.transport = transport;
        this.eventStore = eventStore;
        this.dispatcher = dispatcher;
    }

    /**
     * Runs through the dispatcher: it calls the store's lookup with the encoded context and then
     * asks the transport to schedule the event. The null return is what the dispatcher gets back.
     */
    private Object storeEvent(Event event, EventContext context) {
        eventStore.lookup(event, context);
        transport.schedule(event, 1);
        return null;
    }

    private void scheduleEvent(Event event, Callback callback, EventContext context) {
        try {
            ResultAdapter adapter = backends.getBackend(event.getBackendName());
            // A missing backend is reported through the callback rather than thrown, and nothing
            // is stored or scheduled.
            if (adapter == null) {
                String message = String.format("Transport backend '%s' is not registered",
                        event.getBackendName());
                LOG.warning(message);
                callback.onResult(new IllegalArgumentException(message));
                return;
            }
            // The store and the transport receive this encoded context, not the one passed to
            // send.
            EventContext newContext = adapter.encode(context);
            dispatcher.dispatch(() -> storeEvent(event, newContext));
            // Null signals success as soon as dispatch returns; it does not wait for storeEvent
            // unless the dispatcher runs that inline.
            callback.onResult(null);
        } catch (Exception ex) {
            LOG.warning("Error scheduling event " + ex.getMessage());
            callback.onResult(ex);
        }
    }

    @Override
    public void send(Event event, EventContext context, Callback callback) {
        executor.execute(() -> scheduleEvent(event, callback, context));
    }

}
