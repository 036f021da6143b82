/*
 * Shared zero-length Continuation array, so code can return no continuations without allocating.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public abstract class EmptyContinuations {

    public static final Continuation[] EMPTY = new Continuation[0];

}
