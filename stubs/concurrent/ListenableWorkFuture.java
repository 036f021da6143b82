/*
 * Stand-in for the future type that the library fragments in workmanager return.
 */
package concurrent;

public interface ListenableWorkFuture {
}
