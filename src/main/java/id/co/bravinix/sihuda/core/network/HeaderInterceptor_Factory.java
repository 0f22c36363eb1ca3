/*
 * Supplies HeaderInterceptor objects by pulling an AuthTokenHolder and an AppSignatureProvider
 * from their providers and passing them, in that order, to the HeaderInterceptor constructor.
 * create() wraps the two providers, and get() resolves both on every call, so each call builds a
 * new interceptor.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.security.AppSignatureProvider;
import id.co.bravinix.sihuda.core.session.AuthTokenHolder;

public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  private final Provider<AuthTokenHolder> tokenHolderProvider;

  private final Provider<AppSignatureProvider> signatureProviderProvider;

  private HeaderInterceptor_Factory(Provider<AuthTokenHolder> tokenHolderProvider,
      Provider<AppSignatureProvider> signatureProviderProvider) {
    this.tokenHolderProvider = tokenHolderProvider;
    this.signatureProviderProvider = signatureProviderProvider;
  }

  @Override
  public HeaderInterceptor get() {
    // The providers are asked at call time, not when the factory is built, so whatever scoping
    // they apply decides whether the token holder and signature objects are shared between
    // interceptors.
    return newInstance(tokenHolderProvider.get(), signatureProviderProvider.get());
  }

  public static HeaderInterceptor_Factory create(Provider<AuthTokenHolder> tokenHolderProvider,
      Provider<AppSignatureProvider> signatureProviderProvider) {
    return new HeaderInterceptor_Factory(tokenHolderProvider, signatureProviderProvider);
  }

  public static HeaderInterceptor newInstance(AuthTokenHolder tokenHolder,
      AppSignatureProvider signatureProvider) {
    return new HeaderInterceptor(tokenHolder, signatureProvider);
  }
}
