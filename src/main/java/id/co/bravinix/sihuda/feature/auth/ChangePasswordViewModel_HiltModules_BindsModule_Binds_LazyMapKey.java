/*
 * Holds the fully qualified ChangePasswordViewModel class name, used as the binding's lazy map
 * key.
 */
package id.co.bravinix.sihuda.feature.auth;

public final class ChangePasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ChangePasswordViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.auth.ChangePasswordViewModel";
}
