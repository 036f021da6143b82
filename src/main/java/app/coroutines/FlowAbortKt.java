package app.coroutines;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class FlowAbortKt {

    /**
     * Ensures that the owner of the given exception is the one that is trying to abort the flow.
     */
    public static final void checkOwnership(AbortFlowException exception, FlowCollector owner) {
        // An abort raised for a different collector is rethrown so it reaches its own owner.
        if (exception.owner != owner) throw exception;
    }
}
