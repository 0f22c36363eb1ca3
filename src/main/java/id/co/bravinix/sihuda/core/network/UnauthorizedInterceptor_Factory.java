/*
 * Builds UnauthorizedInterceptor objects from a SessionEventBus and an AuthTokenHolder, each taken
 * from its provider when get() runs. The argument order of newInstance, event bus first and token
 * holder second, matches the interceptor constructor; the two types differ, so a swap would not
 * compile.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.session.AuthTokenHolder;
import id.co.bravinix.sihuda.core.session.SessionEventBus;

public final class UnauthorizedInterceptor_Factory implements Factory<UnauthorizedInterceptor> {
  private final Provider<SessionEventBus> eventBusProvider;

  private final Provider<AuthTokenHolder> tokenHolderProvider;

  private UnauthorizedInterceptor_Factory(Provider<SessionEventBus> eventBusProvider,
      Provider<AuthTokenHolder> tokenHolderProvider) {
    this.eventBusProvider = eventBusProvider;
    this.tokenHolderProvider = tokenHolderProvider;
  }

  @Override
  public UnauthorizedInterceptor get() {
    // Each get() makes a new interceptor; whether the bus and holder are shared depends only on
    // how their providers are scoped.
    return newInstance(eventBusProvider.get(), tokenHolderProvider.get());
  }

  public static UnauthorizedInterceptor_Factory create(Provider<SessionEventBus> eventBusProvider,
      Provider<AuthTokenHolder> tokenHolderProvider) {
    return new UnauthorizedInterceptor_Factory(eventBusProvider, tokenHolderProvider);
  }

  public static UnauthorizedInterceptor newInstance(SessionEventBus eventBus,
      AuthTokenHolder tokenHolder) {
    return new UnauthorizedInterceptor(eventBus, tokenHolder);
  }
}
