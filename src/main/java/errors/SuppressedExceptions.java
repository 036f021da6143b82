/*
 * Attaches one throwable to another's suppressed list through a reflected Throwable.addSuppressed,
 * and creates new StackTraceFilterImpl instances on request. The reflected methods are looked up
 * once, when the nested holder class is first used. If no matching addSuppressed is found, the
 * call does nothing.
 */
package errors;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArraysKt;

import java.lang.reflect.Method;

import stacktrace.StackTraceFilter;
import stacktrace.StackTraceFilterImpl;

public class SuppressedExceptions {

	public void addSuppressed(Throwable cause, Throwable exception) {
		Intrinsics.checkNotNullParameter(cause, "cause");
		Intrinsics.checkNotNullParameter(exception, "exception");
		Method addSuppressedMethod = ThrowableMethods.addSuppressedMethod;
		if (addSuppressedMethod != null) {
			try {
				// Any failure from invoke, such as an InvocationTargetException, is rethrown as is
				// without being wrapped.
				addSuppressedMethod.invoke(cause, exception);
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}
	}

	public StackTraceFilter createStackTraceSink() {
		return new StackTraceFilterImpl();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Holder class; its static initializer runs on first access to one of its fields, so the
	 * reflection is done at most once.
	 */
	private static final class ThrowableMethods {
		public static final Method addSuppressedMethod;
		public static final Method getSuppressedMethod;
		public static final ThrowableMethods instance = new ThrowableMethods();

		static {
			Method method;
			Method suppressedGetter = null;
			Method[] throwableMethods = Throwable.class.getMethods();
			Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
			int length = throwableMethods.length;
			int i = 0;
			// Linear scan for a public method named addSuppressed whose single parameter is
			// Throwable; method is null if the scan ends without a match.
			while (true) {
				if (i >= length) {
					method = null;
					break;
				}
				method = throwableMethods[i];
				if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
					Class<?>[] parameterTypes = method.getParameterTypes();
					Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
					Class singleOrNull = ArraysKt.singleOrNull(parameterTypes);
					if (Intrinsics.areEqual(singleOrNull, Throwable.class)) {
						break;
					}
				}
				i++;
			}
			addSuppressedMethod = method;
			int j = 0;
			// Picks the first method named getSuppressed by name alone, leaving null when there is
			// none.
			while (true) {
				if (j >= length) {
					break;
				}
				Method candidate = throwableMethods[j];
				if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
					suppressedGetter = candidate;
					break;
				}
				j++;
			}
			getSuppressedMethod = suppressedGetter;
		}
	}
}
