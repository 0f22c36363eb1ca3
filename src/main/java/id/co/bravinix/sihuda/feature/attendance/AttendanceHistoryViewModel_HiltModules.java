/*
 * Registers AttendanceHistoryViewModel with Hilt through two Dagger modules keyed by its class:
 * BindsModule binds the view model into the HiltViewModelMap as a ViewModel, and KeyModule adds
 * the same class key to the matching key set.
 */
package id.co.bravinix.sihuda.feature.attendance;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AttendanceHistoryViewModel_HiltModules {
  private AttendanceHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AttendanceHistoryViewModel.class)
    public abstract ViewModel binds(AttendanceHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AttendanceHistoryViewModel.class)
    public static boolean provide() {
      // Only the key's presence matters; true is a marker value.
      return true;
    }
  }
}
