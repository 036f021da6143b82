/*
 * Stand-in for the guard that the library fragment events.EventScheduler runs the store step in.
 */
package dispatch;

import java.util.function.Supplier;

public interface Dispatcher {
    <T> T dispatch(Supplier<T> work);
}
