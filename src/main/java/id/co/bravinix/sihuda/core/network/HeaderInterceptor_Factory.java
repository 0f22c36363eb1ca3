package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.security.AppSignatureProvider;
import id.co.bravinix.sihuda.core.session.AuthTokenHolder;

public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  private final Provider<AuthTokenHolder> tokenHolderProvider;

  private final Provider<AppSignatureProvider> signatureProvider;

  private HeaderInterceptor_Factory(Provider<AuthTokenHolder> tokenHolderProvider,
      Provider<AppSignatureProvider> signatureProvider) {
    this.tokenHolderProvider = tokenHolderProvider;
    this.signatureProvider = signatureProvider;
  }

  @Override
  public HeaderInterceptor get() {
    // Both providers are resolved at every get(), not when the factory is created. Each
    // interceptor receives whatever the token holder and signature bindings yield at that moment.
    return newInstance(tokenHolderProvider.get(), signatureProvider.get());
  }

  public static HeaderInterceptor_Factory create(Provider<AuthTokenHolder> tokenHolderProvider,
      Provider<AppSignatureProvider> signatureProvider) {
    return new HeaderInterceptor_Factory(tokenHolderProvider, signatureProvider);
  }

  /**
   * Arguments pass straight to the constructor in the same order.
   */
  public static HeaderInterceptor newInstance(AuthTokenHolder tokenHolder,
      AppSignatureProvider signatureProvider) {
    return new HeaderInterceptor(tokenHolder, signatureProvider);
  }
}
