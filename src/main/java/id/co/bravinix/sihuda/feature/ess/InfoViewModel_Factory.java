/*
 * Builds InfoViewModel objects for dependency injection from an EssRepository provider kept by
 * create. Each get call pulls a repository and passes it to newInstance, which calls the
 * constructor, so a new view model comes back every call.
 */
package id.co.bravinix.sihuda.feature.ess;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InfoViewModel_Factory implements Factory<InfoViewModel> {
  private final Provider<EssRepository> repositoryProvider;

  private InfoViewModel_Factory(Provider<EssRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public InfoViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static InfoViewModel_Factory create(Provider<EssRepository> repositoryProvider) {
    return new InfoViewModel_Factory(repositoryProvider);
  }

  public static InfoViewModel newInstance(EssRepository repository) {
    return new InfoViewModel(repository);
  }
}
