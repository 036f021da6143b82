/*
 * Wraps a coroutine context together with a failure cause that callers can read from the public
 * field. Every context operation is forwarded to the wrapped context, and its result is returned
 * directly rather than wrapped in a new FailedContext.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;

/**
 * Carries a failure cause and delegates all context operations to another context.
 */
public final class FailedContext implements CoroutineContext {
    public final Throwable cause;

    private final CoroutineContext context;

    public FailedContext(Throwable cause, CoroutineContext context) {
        this.cause = cause;
        this.context = context;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return context.fold(initial, operation);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return context.minusKey(key);
    }

    /**
     * The parameter shadows the field, so this.context is needed to reach the wrapped context.
     */
    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return this.context.plus(context);
    }

    @Override
    public Element get(Key key) {
        return context.get(key);
    }
}
