/*
 * Stand-in for the session that the library fragment storage.EventSink opens.
 */
package events;

public interface Session {
}
