/*
 * Implements ThrowingAction by throwing the given Failure unchanged. An unchecked generic cast
 * lets it leave without a checked-exception declaration, so the method never returns a value.
 */
package sneaky;

import actions.Failure;
import actions.ThrowingAction;

import kotlin.coroutines.Continuation;

public final class SneakyThrower implements ThrowingAction {
	@Override
	public Object throwUnchecked(Failure failure, Continuation continuation) {
		try {
			throw failure;
		} catch (Throwable thrown) {
			// The catch only routes the failure through sneakyThrow; nothing is wrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
