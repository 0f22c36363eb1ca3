/*
 * Keys the ProfileViewModel map binding by its qualified class name as a string; the typed field
 * keeps the class referenced.
 */
package id.co.bravinix.sihuda.feature.ess;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.ess.ProfileViewModel";

  static ProfileViewModel keepFieldType;
}
