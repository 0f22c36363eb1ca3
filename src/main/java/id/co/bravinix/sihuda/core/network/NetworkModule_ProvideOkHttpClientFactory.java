/*
 * Supplies the OkHttpClient by handing a HeaderInterceptor and an UnauthorizedInterceptor, each
 * resolved from its provider, to NetworkModule.provideOkHttpClient. Both interceptors are fetched
 * on every get(), and the module's result must pass a not-null check before it is returned.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  private final Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider;

  private NetworkModule_ProvideOkHttpClientFactory(
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider) {
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.unauthorizedInterceptorProvider = unauthorizedInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments go header interceptor first and unauthorized interceptor second, matching the
    // parameter order of provideOkHttpClient.
    return provideOkHttpClient(headerInterceptorProvider.get(), unauthorizedInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(headerInterceptorProvider, unauthorizedInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(HeaderInterceptor headerInterceptor,
      UnauthorizedInterceptor unauthorizedInterceptor) {
    // NetworkModule.INSTANCE is the single module object; a null client from it raises
    // NullPointerException through checkNotNullFromProvides rather than being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(headerInterceptor, unauthorizedInterceptor));
  }
}
