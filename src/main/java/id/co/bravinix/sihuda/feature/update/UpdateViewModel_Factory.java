/*
 * Builds UpdateViewModel from a Context and an ApkUpdateManager. get reads both providers on each
 * call and passes the values to newInstance. The manager comes from its own provider, which
 * ApkUpdateManager_Factory can supply.
 */
package id.co.bravinix.sihuda.feature.update;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ApkUpdateManager> managerProvider;

  private UpdateViewModel_Factory(Provider<Context> contextProvider,
      Provider<ApkUpdateManager> managerProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public UpdateViewModel get() {
    // A new ViewModel is built on each get. The manager is shared only if its provider is scoped.
    return newInstance(contextProvider.get(), managerProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ApkUpdateManager> managerProvider) {
    return new UpdateViewModel_Factory(contextProvider, managerProvider);
  }

  public static UpdateViewModel newInstance(Context context, ApkUpdateManager manager) {
    return new UpdateViewModel(context, manager);
  }
}
