/*
 * Holds three shared Symbol markers, named NULL, UNINITIALIZED and DONE, kept as static constants
 * for reuse.
 */
package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

public abstract class ConcurrentSymbols {

    public final static Symbol nullSymbol = new Symbol("NULL");
    public final static Symbol uninitializedSymbol = new Symbol("UNINITIALIZED");
    public final static Symbol doneSymbol = new Symbol("DONE");

}
