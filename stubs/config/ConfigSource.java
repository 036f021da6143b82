/*
 * Stand-in for the clock and settings source that the library fragments in events hand on.
 */
package config;

public interface ConfigSource {
}
