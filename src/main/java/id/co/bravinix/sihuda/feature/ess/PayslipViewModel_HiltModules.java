/*
 * Registers PayslipViewModel with Hilt's view model maps, keyed by the class. BindsModule maps the
 * key to the injected instance as a ViewModel. KeyModule adds true under the same key to the
 * key-set map.
 */
package id.co.bravinix.sihuda.feature.ess;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PayslipViewModel_HiltModules {
  private PayslipViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PayslipViewModel.class)
    public abstract ViewModel binds(PayslipViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PayslipViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
