/*
 * Stand-in for the scheduling configuration that the library fragments in events provide.
 */
package scheduling;

public interface EventBackend {
}
