/*
 * Holds the same class-name key for UpdateViewModel's key-set entry.
 */
package id.co.bravinix.sihuda.feature.update;

public final class UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.update.UpdateViewModel";

  static UpdateViewModel keepFieldType;
}
