/*
 * Registers AttendanceViewModel with Hilt through two Dagger modules keyed by its class:
 * BindsModule binds the view model into the HiltViewModelMap as a ViewModel, and KeyModule adds
 * the class to the matching key set.
 */
package id.co.bravinix.sihuda.feature.attendance;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AttendanceViewModel_HiltModules {
  private AttendanceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AttendanceViewModel.class)
    public abstract ViewModel binds(AttendanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AttendanceViewModel.class)
    public static boolean provide() {
      // Only the key matters here; true is a marker value.
      return true;
    }
  }
}
