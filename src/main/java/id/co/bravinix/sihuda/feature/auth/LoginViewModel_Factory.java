/*
 * Builds LoginViewModel objects for dependency injection from two providers that create captures,
 * one for SessionRepository and one for AppPreferences. Each get call pulls a value from each
 * provider and passes both to newInstance, which calls the constructor.
 */
package id.co.bravinix.sihuda.feature.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.prefs.AppPreferences;
import id.co.bravinix.sihuda.core.session.SessionRepository;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private LoginViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments are fetched in constructor order, session repository first and preferences second.
    // A new view model results on every call.
    return newInstance(sessionRepositoryProvider.get(), preferencesProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new LoginViewModel_Factory(sessionRepositoryProvider, preferencesProvider);
  }

  public static LoginViewModel newInstance(SessionRepository sessionRepository,
      AppPreferences preferences) {
    return new LoginViewModel(sessionRepository, preferences);
  }
}
