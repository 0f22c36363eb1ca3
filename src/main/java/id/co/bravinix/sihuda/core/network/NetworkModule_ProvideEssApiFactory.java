/*
 * Exposes the EssApi service that NetworkModule creates from a Retrofit instance; get() asks the
 * provider for Retrofit on each call and passes it to provideEssApi.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.api.EssApi;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideEssApiFactory implements Factory<EssApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideEssApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EssApi get() {
    return provideEssApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideEssApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideEssApiFactory(retrofitProvider);
  }

  public static EssApi provideEssApi(Retrofit retrofit) {
    // A null result from NetworkModule.provideEssApi raises NullPointerException through
    // checkNotNullFromProvides rather than being handed to callers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideEssApi(retrofit));
  }
}
