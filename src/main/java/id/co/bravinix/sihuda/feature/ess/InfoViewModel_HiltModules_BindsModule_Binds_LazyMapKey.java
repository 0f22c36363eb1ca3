/*
 * Holds the fully qualified InfoViewModel class name, the binding's map key.
 */
package id.co.bravinix.sihuda.feature.ess;

public final class InfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InfoViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.ess.InfoViewModel";
}
