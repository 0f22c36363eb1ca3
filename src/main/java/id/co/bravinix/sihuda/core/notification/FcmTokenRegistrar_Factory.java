/*
 * Assembles FcmTokenRegistrar objects from five dependencies: an Android Context, the AuthApi
 * service, an ApiRunner, the AuthTokenHolder and AppPreferences. create() stores one provider for
 * each, get() resolves all five at call time and passes them to newInstance, which calls the
 * registrar constructor in that same order. SihudaMessagingService_MembersInjector in this package
 * receives its registrar through a Provider<FcmTokenRegistrar>.
 */
package id.co.bravinix.sihuda.core.notification;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.ApiRunner;
import id.co.bravinix.sihuda.core.network.api.AuthApi;
import id.co.bravinix.sihuda.core.prefs.AppPreferences;
import id.co.bravinix.sihuda.core.session.AuthTokenHolder;

public final class FcmTokenRegistrar_Factory implements Factory<FcmTokenRegistrar> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<ApiRunner> runnerProvider;

  private final Provider<AuthTokenHolder> tokenHolderProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private FcmTokenRegistrar_Factory(Provider<Context> contextProvider,
      Provider<AuthApi> authApiProvider, Provider<ApiRunner> runnerProvider,
      Provider<AuthTokenHolder> tokenHolderProvider, Provider<AppPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.authApiProvider = authApiProvider;
    this.runnerProvider = runnerProvider;
    this.tokenHolderProvider = tokenHolderProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public FcmTokenRegistrar get() {
    // The five providers are queried left to right on each call, so every get() returns a fresh
    // registrar even when the dependencies themselves are shared.
    return newInstance(contextProvider.get(), authApiProvider.get(), runnerProvider.get(), tokenHolderProvider.get(), preferencesProvider.get());
  }

  public static FcmTokenRegistrar_Factory create(Provider<Context> contextProvider,
      Provider<AuthApi> authApiProvider, Provider<ApiRunner> runnerProvider,
      Provider<AuthTokenHolder> tokenHolderProvider, Provider<AppPreferences> preferencesProvider) {
    return new FcmTokenRegistrar_Factory(contextProvider, authApiProvider, runnerProvider, tokenHolderProvider, preferencesProvider);
  }

  public static FcmTokenRegistrar newInstance(Context context, AuthApi authApi, ApiRunner runner,
      AuthTokenHolder tokenHolder, AppPreferences preferences) {
    return new FcmTokenRegistrar(context, authApi, runner, tokenHolder, preferences);
  }
}
