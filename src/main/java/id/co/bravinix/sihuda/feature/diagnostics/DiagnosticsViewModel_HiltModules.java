/*
 * Registers DiagnosticsViewModel with Hilt's view model maps under a key naming the class.
 * BindsModule binds the injected instance as a ViewModel value. KeyModule contributes true for the
 * same key to the key-set map, so the two entries must stay paired.
 */
package id.co.bravinix.sihuda.feature.diagnostics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DiagnosticsViewModel_HiltModules {
  private DiagnosticsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(DiagnosticsViewModel.class)
    public abstract ViewModel binds(DiagnosticsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(DiagnosticsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
