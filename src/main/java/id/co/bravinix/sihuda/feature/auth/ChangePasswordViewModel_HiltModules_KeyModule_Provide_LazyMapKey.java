/*
 * Holds the fully qualified ChangePasswordViewModel class name that keys its key-set map entry.
 */
package id.co.bravinix.sihuda.feature.auth;

public final class ChangePasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChangePasswordViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.auth.ChangePasswordViewModel";
}
