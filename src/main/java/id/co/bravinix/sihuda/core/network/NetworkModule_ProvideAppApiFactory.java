/*
 * Exposes the AppApi service that NetworkModule builds from a Retrofit instance; get() resolves
 * Retrofit from its provider and delegates to provideAppApi.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.api.AppApi;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAppApiFactory implements Factory<AppApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAppApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppApi get() {
    return provideAppApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAppApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAppApiFactory(retrofitProvider);
  }

  public static AppApi provideAppApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null AppApi fails here instead of at its first use.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAppApi(retrofit));
  }
}
