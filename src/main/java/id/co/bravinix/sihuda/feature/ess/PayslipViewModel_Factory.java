/*
 * Builds PayslipViewModel objects for dependency injection from an EssRepository provider stored
 * by create. Each get call fetches a repository and hands it to newInstance, which calls the
 * constructor, so every call returns a new view model.
 */
package id.co.bravinix.sihuda.feature.ess;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PayslipViewModel_Factory implements Factory<PayslipViewModel> {
  private final Provider<EssRepository> repositoryProvider;

  private PayslipViewModel_Factory(Provider<EssRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PayslipViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PayslipViewModel_Factory create(Provider<EssRepository> repositoryProvider) {
    return new PayslipViewModel_Factory(repositoryProvider);
  }

  public static PayslipViewModel newInstance(EssRepository repository) {
    return new PayslipViewModel(repository);
  }
}
