/*
 * Builds SessionRepository objects for Dagger from six dependencies held as providers. create()
 * stores the providers in a new factory. Each get() pulls one value from every provider, in the
 * order auth API, runner, vault, token holder, preferences and Json, and passes them to
 * newInstance(), which calls the constructor. Providers are resolved anew on each get(), so
 * whether the dependencies are shared depends on how each provider is bound.
 */
package id.co.bravinix.sihuda.core.session;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.ApiRunner;
import id.co.bravinix.sihuda.core.network.api.AuthApi;
import id.co.bravinix.sihuda.core.prefs.AppPreferences;
import id.co.bravinix.sihuda.core.security.SessionVault;

import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SessionRepository_Factory implements Factory<SessionRepository> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<ApiRunner> runnerProvider;

  private final Provider<SessionVault> vaultProvider;

  private final Provider<AuthTokenHolder> tokenHolderProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<Json> jsonProvider;

  // Private, so factories come only from create(); the six providers are stored as given, with no
  // null checks.
  private SessionRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<ApiRunner> runnerProvider, Provider<SessionVault> vaultProvider,
      Provider<AuthTokenHolder> tokenHolderProvider, Provider<AppPreferences> preferencesProvider,
      Provider<Json> jsonProvider) {
    this.authApiProvider = authApiProvider;
    this.runnerProvider = runnerProvider;
    this.vaultProvider = vaultProvider;
    this.tokenHolderProvider = tokenHolderProvider;
    this.preferencesProvider = preferencesProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public SessionRepository get() {
    // Every call builds a new SessionRepository, and a provider that throws stops construction
    // before the constructor runs.
    return newInstance(authApiProvider.get(), runnerProvider.get(), vaultProvider.get(), tokenHolderProvider.get(), preferencesProvider.get(), jsonProvider.get());
  }

  public static SessionRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<ApiRunner> runnerProvider, Provider<SessionVault> vaultProvider,
      Provider<AuthTokenHolder> tokenHolderProvider, Provider<AppPreferences> preferencesProvider,
      Provider<Json> jsonProvider) {
    return new SessionRepository_Factory(authApiProvider, runnerProvider, vaultProvider, tokenHolderProvider, preferencesProvider, jsonProvider);
  }

  // Direct path for callers that already hold all six dependencies, skipping the providers.
  public static SessionRepository newInstance(AuthApi authApi, ApiRunner runner,
      SessionVault vault, AuthTokenHolder tokenHolder, AppPreferences preferences, Json json) {
    return new SessionRepository(authApi, runner, vault, tokenHolder, preferences, json);
  }
}
