/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean: create() returns one shared factory,
 * and get() boxes the result of provide(), which always returns true.
 */
package id.co.bravinix.sihuda.feature.attendance;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class AttendanceHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AttendanceHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AttendanceHistoryViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built once, when create() first reads this nested class.
  private static final class InstanceHolder {
    static final AttendanceHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AttendanceHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
