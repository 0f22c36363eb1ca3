/*
 * Builds DiagnosticsViewModel objects for dependency injection from four providers: an Android
 * Context, AppPreferences, SessionRepository and DeviceIntegrity. create stores the providers.
 * Each get call draws one value from every provider and hands them to newInstance, which invokes
 * the constructor directly.
 */
package id.co.bravinix.sihuda.feature.diagnostics;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.prefs.AppPreferences;
import id.co.bravinix.sihuda.core.security.DeviceIntegrity;
import id.co.bravinix.sihuda.core.session.SessionRepository;

/**
 * The four provider fields are fixed at construction and read again on every get call. A provider
 * that returns new objects therefore gives each view model its own dependencies.
 */
public final class DiagnosticsViewModel_Factory implements Factory<DiagnosticsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<DeviceIntegrity> deviceIntegrityProvider;

  private DiagnosticsViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<DeviceIntegrity> deviceIntegrityProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.deviceIntegrityProvider = deviceIntegrityProvider;
  }

  @Override
  public DiagnosticsViewModel get() {
    // Providers are called in constructor parameter order: context, preferences, session
    // repository, then device integrity.
    return newInstance(contextProvider.get(), preferencesProvider.get(), sessionRepositoryProvider.get(), deviceIntegrityProvider.get());
  }

  public static DiagnosticsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<DeviceIntegrity> deviceIntegrityProvider) {
    return new DiagnosticsViewModel_Factory(contextProvider, preferencesProvider, sessionRepositoryProvider, deviceIntegrityProvider);
  }

  /**
   * Takes ready instances instead of providers and returns a new view model on each call.
   */
  public static DiagnosticsViewModel newInstance(Context context, AppPreferences preferences,
      SessionRepository sessionRepository, DeviceIntegrity deviceIntegrity) {
    return new DiagnosticsViewModel(context, preferences, sessionRepository, deviceIntegrity);
  }
}
