/*
 * Creates AppSignatureProvider objects; get() obtains the Context from its provider and passes it
 * to the constructor, giving a new instance on each call.
 */
package id.co.bravinix.sihuda.core.security;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppSignatureProvider_Factory implements Factory<AppSignatureProvider> {
  private final Provider<Context> contextProvider;

  private AppSignatureProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSignatureProvider get() {
    return newInstance(contextProvider.get());
  }

  public static AppSignatureProvider_Factory create(Provider<Context> contextProvider) {
    return new AppSignatureProvider_Factory(contextProvider);
  }

  /**
   * The static form lets callers build one with a given Context without going through a Provider.
   */
  public static AppSignatureProvider newInstance(Context context) {
    return new AppSignatureProvider(context);
  }
}
