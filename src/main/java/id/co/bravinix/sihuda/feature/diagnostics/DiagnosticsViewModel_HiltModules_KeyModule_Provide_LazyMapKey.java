/*
 * Holds the fully qualified DiagnosticsViewModel class name that keys its key-set map entry.
 */
package id.co.bravinix.sihuda.feature.diagnostics;

public final class DiagnosticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DiagnosticsViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.diagnostics.DiagnosticsViewModel";
}
