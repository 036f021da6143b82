/*
 * Supplies a Transport by reading the context, record store, event backend and config source from
 * their suppliers on every get(). It passes them, in that order, to
 * TransportModule.provideTransport. create is a static shorthand for the constructor.
 */
package events;

import android.content.Context;

import java.util.function.Supplier;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import storage.RecordDao;

import scheduling.EventBackend;
import scheduling.Transport;

import config.ConfigSource;

public final class TransportFactory implements Provider<Transport> {
  private final Supplier<Context> contextProvider;
  private final Supplier<RecordDao> storeProvider;
  private final Supplier<EventBackend> backendProvider;
  private final Supplier<ConfigSource> configProvider;

  public TransportFactory(
      Supplier<Context> contextProvider,
      Supplier<RecordDao> storeProvider,
      Supplier<EventBackend> backendProvider,
      Supplier<ConfigSource> configProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.backendProvider = backendProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Transport get() {
    return proxyProvideTransport(
        contextProvider.get(), storeProvider.get(), backendProvider.get(), configProvider.get());
  }

  public static TransportFactory create(
      Supplier<Context> contextProvider,
      Supplier<RecordDao> storeProvider,
      Supplier<EventBackend> backendProvider,
      Supplier<ConfigSource> configProvider) {
    return new TransportFactory(contextProvider, storeProvider, backendProvider, configProvider);
  }

  /**
   * Here purchasedItems carries the RecordDao and config carries the EventBackend. A null from
   * provideTransport becomes a NullPointerException with this message, so callers never receive
   * null.
   */
  public static Transport proxyProvideTransport(
      Context context,
      RecordDao purchasedItems,
      EventBackend config,
      ConfigSource configSource) {
    return Preconditions.checkNotNull(
        TransportModule.provideTransport(context, purchasedItems, config, configSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
