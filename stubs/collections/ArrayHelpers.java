/*
 * Stand-in for the array helper that the library fragment errors.SuppressedExceptions calls.
 */
package collections;

public final class ArrayHelpers {

    public static <T> T singleOrNull(T[] array) {
        return array.length == 1 ? array[0] : null;
    }
}
