/*
 * Produces SessionVault objects from the Context supplied by its provider; get() reads the
 * provider on every call and so returns a new vault each time, with no caching in this factory.
 */
package id.co.bravinix.sihuda.core.security;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionVault_Factory implements Factory<SessionVault> {
  private final Provider<Context> contextProvider;

  private SessionVault_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionVault get() {
    return newInstance(contextProvider.get());
  }

  public static SessionVault_Factory create(Provider<Context> contextProvider) {
    return new SessionVault_Factory(contextProvider);
  }

  public static SessionVault newInstance(Context context) {
    return new SessionVault(context);
  }
}
