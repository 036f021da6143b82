/*
 * Stand-in for the implementation that errors.SuppressedExceptions.createStackTraceSink creates.
 */
package stacktrace;

public class StackTraceFilterImpl implements StackTraceFilter {
}
