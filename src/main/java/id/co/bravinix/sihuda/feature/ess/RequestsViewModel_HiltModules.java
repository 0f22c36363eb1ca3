/*
 * Registers RequestsViewModel in Hilt's ViewModel map under its class key and marks that key in
 * the key set. Hilt needs both the instance binding and the key entry before it will serve this
 * ViewModel.
 */
package id.co.bravinix.sihuda.feature.ess;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RequestsViewModel_HiltModules {
  private RequestsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The parameter is the concrete ViewModel; Binds exposes it under the ViewModel supertype in
     * the map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(RequestsViewModel.class)
    public abstract ViewModel binds(RequestsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(RequestsViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters in this set, so the value is a fixed true.
      return true;
    }
  }
}
