/*
 * Stand-in for the type that errors.SuppressedExceptions.createStackTraceSink returns.
 */
package stacktrace;

public interface StackTraceFilter {
}
