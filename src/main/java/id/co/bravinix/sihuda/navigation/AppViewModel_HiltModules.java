/*
 * Registers AppViewModel in Hilt's ViewModel map and adds its class key to the key set, so Hilt
 * will create it on request.
 */
package id.co.bravinix.sihuda.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppViewModel_HiltModules {
  private AppViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The injected AppViewModel is stored under the ViewModel supertype, keyed by its class name.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AppViewModel.class)
    public abstract ViewModel binds(AppViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AppViewModel.class)
    public static boolean provide() {
      // Only the key matters in this set; the value is a fixed true.
      return true;
    }
  }
}
