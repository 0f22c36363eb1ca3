/*
 * Builds AppUpdateRepository from an AppApi, an ApiRunner and a ServerClock. create stores the
 * three providers. get reads each of them and passes the values to newInstance in constructor
 * order.
 */
package id.co.bravinix.sihuda.feature.update;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.ApiRunner;
import id.co.bravinix.sihuda.core.network.api.AppApi;
import id.co.bravinix.sihuda.core.time.ServerClock;

public final class AppUpdateRepository_Factory implements Factory<AppUpdateRepository> {
  private final Provider<AppApi> appApiProvider;

  private final Provider<ApiRunner> runnerProvider;

  private final Provider<ServerClock> serverClockProvider;

  private AppUpdateRepository_Factory(Provider<AppApi> appApiProvider,
      Provider<ApiRunner> runnerProvider, Provider<ServerClock> serverClockProvider) {
    this.appApiProvider = appApiProvider;
    this.runnerProvider = runnerProvider;
    this.serverClockProvider = serverClockProvider;
  }

  @Override
  public AppUpdateRepository get() {
    // The providers are read left to right: api, then runner, then clock. If any provider throws,
    // no repository is built and no later provider is read.
    return newInstance(appApiProvider.get(), runnerProvider.get(), serverClockProvider.get());
  }

  public static AppUpdateRepository_Factory create(Provider<AppApi> appApiProvider,
      Provider<ApiRunner> runnerProvider, Provider<ServerClock> serverClockProvider) {
    return new AppUpdateRepository_Factory(appApiProvider, runnerProvider, serverClockProvider);
  }

  /**
   * The argument order must match the AppUpdateRepository constructor exactly, because both the
   * providers and the parameters are matched by position.
   */
  public static AppUpdateRepository newInstance(AppApi appApi, ApiRunner runner,
      ServerClock serverClock) {
    return new AppUpdateRepository(appApi, runner, serverClock);
  }
}
