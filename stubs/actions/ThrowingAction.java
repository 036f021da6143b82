/*
 * Stand-in for the action interface that the library fragment sneaky.SneakyThrower implements.
 */
package actions;

import kotlin.coroutines.Continuation;

public interface ThrowingAction {
    Object throwUnchecked(Failure failure, Continuation continuation);
}
