/*
 * Supplies a Clock by taking an Environment2 from its provider on each get and passing it to
 * ClockModule.clock. The result goes through Preconditions.checkNotNull with a message for a null
 * return.
 */
package torraria;

import inject.Factory;

import inject.Preconditions;

import scheduler.Clock;

import provider.Provider;

import environment.Environment2;

public final class ClockFactory implements Factory<Clock> {
  private final Provider<Environment2> environmentProvider;

  public ClockFactory(Provider<Environment2> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public Clock get() {
    // The provider is queried on every call, so each get may build a new clock.
    return provideClock(environmentProvider.get());
  }

  public static ClockFactory create(Provider<Environment2> environmentProvider) {
    return new ClockFactory(environmentProvider);
  }

  public static Clock provideClock(Environment2 environment) {
    return Preconditions.checkNotNull(ClockModule.clock(environment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
