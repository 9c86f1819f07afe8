/*
 * Builds EventScheduler instances from five providers for executor, backend registry, event store,
 * persistence and dispatcher. get asks each provider for a value, in that order, and passes the
 * values to newInstance, which calls the EventScheduler constructor with the same argument order.
 * create is a static route to the constructor. newInstance lets callers that already hold the
 * dependencies build a scheduler without providers.
 */
package torraria;

import java.util.concurrent.Executor;

import inject.Factory;

import scheduler.EventStore;

import provider.Provider;

import synchronization.TaskDispatcher;

import backend.BackendRegistry;

import persistence.EventPersistence;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendRegistryProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<EventPersistence> persistenceProvider;

  private final Provider<TaskDispatcher> dispatcherProvider;

  public EventSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<EventPersistence> persistenceProvider,
      Provider<TaskDispatcher> dispatcherProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.persistenceProvider = persistenceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public EventScheduler get() {
    // Each call queries every provider again and returns a new EventScheduler, so instances share
    // dependencies only if the providers return shared objects.
    return newInstance(executorProvider.get(), backendRegistryProvider.get(), eventStoreProvider.get(), persistenceProvider.get(), dispatcherProvider.get());
  }

  public static EventSchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<EventPersistence> persistenceProvider,
      Provider<TaskDispatcher> dispatcherProvider) {
    return new EventSchedulerFactory(executorProvider, backendRegistryProvider, eventStoreProvider, persistenceProvider, dispatcherProvider);
  }

  /**
   * The argument order matches the EventScheduler constructor one to one, so reordering either
   * side breaks both get and direct callers.
   */
  public static EventScheduler newInstance(
      Executor executor,
      BackendRegistry backendRegistry,
      EventStore eventStore,
      EventPersistence persistence,
      TaskDispatcher dispatcher) {
    return new EventScheduler(executor, backendRegistry, eventStore, persistence, dispatcher);
  }
}
