/*
 * Holds the fully qualified LoginViewModel class name, used as the binding's map key.
 */
package id.co.bravinix.sihuda.feature.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.auth.LoginViewModel";
}
