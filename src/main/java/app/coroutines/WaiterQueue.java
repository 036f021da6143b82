/*
 * Abstract contract for a waiter queue: add one waiter, or take all waiting continuations for a
 * new state.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public abstract class WaiterQueue {

    public abstract boolean tryEnqueue(Object waiter);

    public abstract Continuation[] dequeueAll(Object newState);

}
