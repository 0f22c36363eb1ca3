/*
 * Holds the fully qualified LoginViewModel class name that keys its key-set entry.
 */
package id.co.bravinix.sihuda.feature.auth;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.auth.LoginViewModel";
}
