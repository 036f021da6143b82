/*
 * A single continuation with an empty coroutine context that ignores whatever result it is resumed
 * with, reused through INSTANCE instead of creating new objects.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    // Prevent instantiation
    private EmptyContinuation() {}

    private static final CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }

    /**
     * Any value or failure passed here is dropped.
     */
    @Override
    public void resumeWith(Object o) {
        // Nothing to resume
    }
}
