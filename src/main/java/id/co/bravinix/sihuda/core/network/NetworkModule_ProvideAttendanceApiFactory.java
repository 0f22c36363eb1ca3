/*
 * Supplies AttendanceApi to the dependency graph. Each get() takes a fresh Retrofit from the
 * provider and passes it to NetworkModule.provideAttendanceApi, and checkNotNullFromProvides
 * rejects a null result. Instances come only from create(), because the constructor is private.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.api.AttendanceApi;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAttendanceApiFactory implements Factory<AttendanceApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAttendanceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AttendanceApi get() {
    return provideAttendanceApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAttendanceApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAttendanceApiFactory(retrofitProvider);
  }

  public static AttendanceApi provideAttendanceApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAttendanceApi(retrofit));
  }
}
