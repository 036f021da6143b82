package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Thrown to abort the flow collected by {@link #owner} when no more elements are needed.
 */
public final class AbortFlowException extends CancellationException {

    /**
     * The collector whose flow is aborted; transient, so it is not serialized with the exception.
     */
    public final transient FlowCollector owner;

    public AbortFlowException(FlowCollector owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    /**
     * Skipping the stack walk keeps this control-flow exception cheap to throw repeatedly.
     */
    @Override
    public Throwable fillInStackTrace() {
        // The stack trace is always left empty
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
