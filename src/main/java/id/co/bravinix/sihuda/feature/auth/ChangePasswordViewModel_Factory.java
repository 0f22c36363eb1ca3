/*
 * Builds ChangePasswordViewModel objects for dependency injection: create wraps a
 * SessionRepository provider, and each get call asks that provider for a repository and hands it
 * to newInstance, which calls the constructor.
 */
package id.co.bravinix.sihuda.feature.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.session.SessionRepository;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private ChangePasswordViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    // Every call returns a new view model. Whether the repository is shared between view models
    // depends on the provider.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static ChangePasswordViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new ChangePasswordViewModel_Factory(sessionRepositoryProvider);
  }

  public static ChangePasswordViewModel newInstance(SessionRepository sessionRepository) {
    return new ChangePasswordViewModel(sessionRepository);
  }
}
