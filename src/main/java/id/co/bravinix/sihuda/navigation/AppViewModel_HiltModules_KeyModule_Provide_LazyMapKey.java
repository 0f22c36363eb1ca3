/*
 * Gives the string key for AppViewModel's key-set entry, with a typed reference to the class.
 */
package id.co.bravinix.sihuda.navigation;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "id.co.bravinix.sihuda.navigation.AppViewModel";

  static AppViewModel keepFieldType;
}
