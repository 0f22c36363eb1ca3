/*
 * Builds ApprovalViewModel objects for dependency injection from an EssRepository provider stored
 * by create. Each get call fetches a repository from that provider and passes it to newInstance,
 * which calls the constructor, so every call returns a new view model.
 */
package id.co.bravinix.sihuda.feature.ess;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApprovalViewModel_Factory implements Factory<ApprovalViewModel> {
  private final Provider<EssRepository> repositoryProvider;

  private ApprovalViewModel_Factory(Provider<EssRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ApprovalViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ApprovalViewModel_Factory create(Provider<EssRepository> repositoryProvider) {
    return new ApprovalViewModel_Factory(repositoryProvider);
  }

  public static ApprovalViewModel newInstance(EssRepository repository) {
    return new ApprovalViewModel(repository);
  }
}
