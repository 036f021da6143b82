/*
 * Builds EventScheduler instances from five suppliers. get() calls each supplier again, in the
 * order executor, backends, transport, store and dispatcher, and returns a new scheduler every
 * time. Nothing is shared between calls unless a supplier returns the same object. provideInstance
 * builds a scheduler from ready values, and create is a static shorthand for the constructor.
 */
package events;

import java.util.concurrent.Executor;

import java.util.function.Supplier;

import javax.inject.Provider;

import backends.WorkerParameters;

import storage.RecordDao;

import scheduling.Transport;

import dispatch.Dispatcher;

public final class EventSchedulerFactory implements Provider<EventScheduler> {
  private final Supplier<Executor> executorProvider;
  private final Supplier<WorkerParameters> backendsProvider;
  private final Supplier<Transport> transportProvider;
  private final Supplier<RecordDao> storeProvider;
  private final Supplier<Dispatcher> dispatcherProvider;

  public EventSchedulerFactory(
      Supplier<Executor> executorProvider,
      Supplier<WorkerParameters> backendsProvider,
      Supplier<Transport> transportProvider,
      Supplier<RecordDao> storeProvider,
      Supplier<Dispatcher> dispatcherProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.transportProvider = transportProvider;
    this.storeProvider = storeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public EventScheduler get() {
    return provideInstance(
        executorProvider.get(),
        backendsProvider.get(),
        transportProvider.get(),
        storeProvider.get(),
        dispatcherProvider.get());
  }

  /**
   * The arguments go to the EventScheduler constructor in the same order. Unlike the other
   * provider factories here, this one applies no null check.
   */
  public static EventScheduler provideInstance(
      Executor executor,
      WorkerParameters backends,
      Transport transport,
      RecordDao eventStore,
      Dispatcher dispatcher) {
    return new EventScheduler(executor, backends, transport, eventStore, dispatcher);
  }

  public static EventSchedulerFactory create(
      Supplier<Executor> executorProvider,
      Supplier<WorkerParameters> backendsProvider,
      Supplier<Transport> transportProvider,
      Supplier<RecordDao> storeProvider,
      Supplier<Dispatcher> dispatcherProvider) {
    return new EventSchedulerFactory(
        executorProvider, backendsProvider, transportProvider, storeProvider, dispatcherProvider);
  }
}
