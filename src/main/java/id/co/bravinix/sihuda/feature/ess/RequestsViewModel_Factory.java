/*
 * Builds RequestsViewModel for Dagger. create stores providers for a Context and an EssRepository.
 * Each get call reads both providers and passes the values to newInstance, which calls the
 * constructor directly.
 */
package id.co.bravinix.sihuda.feature.ess;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RequestsViewModel_Factory implements Factory<RequestsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<EssRepository> repositoryProvider;

  private RequestsViewModel_Factory(Provider<Context> contextProvider,
      Provider<EssRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestsViewModel get() {
    // Both providers are read on every call, so whether a dependency is shared or fresh depends on
    // its provider. Java evaluates the arguments left to right, so the context is fetched first.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static RequestsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<EssRepository> repositoryProvider) {
    return new RequestsViewModel_Factory(contextProvider, repositoryProvider);
  }

  /**
   * newInstance lets callers that already hold both dependencies build the ViewModel without any
   * providers.
   */
  public static RequestsViewModel newInstance(Context context, EssRepository repository) {
    return new RequestsViewModel(context, repository);
  }
}
