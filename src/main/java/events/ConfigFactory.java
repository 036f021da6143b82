/*
 * Supplies an EventBackend by pulling a ConfigSource from its supplier on every get() and passing
 * it to ConfigModule.provideConfig.
 */
package events;

import java.util.function.Supplier;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import scheduling.EventBackend;

import config.ConfigSource;

public final class ConfigFactory implements Provider<EventBackend> {
  private final Supplier<ConfigSource> provider;

  public ConfigFactory(Supplier<ConfigSource> provider) {
    this.provider = provider;
  }

  @Override
  public EventBackend get() {
    return proxyProvideConfig(provider.get());
  }

  public static ConfigFactory create(Supplier<ConfigSource> provider) {
    return new ConfigFactory(provider);
  }

  public static EventBackend proxyProvideConfig(ConfigSource configSource) {
    // A null from provideConfig is turned into a NullPointerException with this message, so
    // callers never get null.
    return Preconditions.checkNotNull(
        ConfigModule.provideConfig(configSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
