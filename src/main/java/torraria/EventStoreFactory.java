/*
 * Supplies an EventStore by resolving a context, persistence, clock and environment from four
 * providers on each get. These are passed to StorageModule.eventStore. The result goes through
 * Preconditions.checkNotNull with a message for a null return. create is a static route to the
 * constructor.
 */
package torraria;

import android.content.Context;

import inject.Factory;

import inject.Preconditions;

import scheduler.Clock;

import scheduler.EventStore;

import persistence.EventPersistence;

import provider.Provider;

import environment.Environment2;

public final class EventStoreFactory implements Factory<EventStore> {
  private final Provider<Context> contextProvider;

  private final Provider<EventPersistence> persistenceProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Environment2> environmentProvider;

  public EventStoreFactory(
      Provider<Context> contextProvider,
      Provider<EventPersistence> persistenceProvider,
      Provider<Clock> clockProvider,
      Provider<Environment2> environmentProvider) {
    this.contextProvider = contextProvider;
    this.persistenceProvider = persistenceProvider;
    this.clockProvider = clockProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public EventStore get() {
    // Every call queries all four providers afresh, so a new store may be built each time unless
    // the providers or StorageModule share instances.
    return provideEventStore(contextProvider.get(), persistenceProvider.get(), clockProvider.get(), environmentProvider.get());
  }

  public static EventStoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventPersistence> persistenceProvider,
      Provider<Clock> clockProvider,
      Provider<Environment2> environmentProvider) {
    return new EventStoreFactory(contextProvider, persistenceProvider, clockProvider, environmentProvider);
  }

  public static EventStore provideEventStore(Context context, EventPersistence persistence,
      Clock clock, Environment2 environment) {
    // The argument order here must match StorageModule.eventStore; get passes values in the same
    // order it reads the providers.
    return Preconditions.checkNotNull(StorageModule.eventStore(context, persistence, clock, environment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
