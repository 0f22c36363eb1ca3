/*
 * Builds EssRepository objects for dependency injection from providers of EssApi, AuthApi and
 * ApiRunner that create captures. Each get call takes one value from each provider, in that order,
 * and passes them to newInstance, which calls the constructor, so every call yields a new
 * repository.
 */
package id.co.bravinix.sihuda.feature.ess;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.ApiRunner;
import id.co.bravinix.sihuda.core.network.api.AuthApi;
import id.co.bravinix.sihuda.core.network.api.EssApi;

public final class EssRepository_Factory implements Factory<EssRepository> {
  private final Provider<EssApi> essApiProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<ApiRunner> runnerProvider;

  private EssRepository_Factory(Provider<EssApi> essApiProvider,
      Provider<AuthApi> authApiProvider, Provider<ApiRunner> runnerProvider) {
    this.essApiProvider = essApiProvider;
    this.authApiProvider = authApiProvider;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public EssRepository get() {
    return newInstance(essApiProvider.get(), authApiProvider.get(), runnerProvider.get());
  }

  public static EssRepository_Factory create(Provider<EssApi> essApiProvider,
      Provider<AuthApi> authApiProvider, Provider<ApiRunner> runnerProvider) {
    return new EssRepository_Factory(essApiProvider, authApiProvider, runnerProvider);
  }

  /**
   * Takes the three dependencies directly, in the constructor's order, for callers that already
   * hold instances. No providers are involved.
   */
  public static EssRepository newInstance(EssApi essApi, AuthApi authApi, ApiRunner runner) {
    return new EssRepository(essApi, authApi, runner);
  }
}
