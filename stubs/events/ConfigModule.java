/*
 * Stand-in for the module that the library fragment events.ConfigFactory asks for the scheduling
 * configuration; telemetry is not rebuilt here, so the configuration is empty.
 */
package events;

import config.ConfigSource;
import scheduling.EventBackend;

public final class ConfigModule {

    public static EventBackend provideConfig(ConfigSource configSource) {
        return new EventBackend() {
        };
    }
}
