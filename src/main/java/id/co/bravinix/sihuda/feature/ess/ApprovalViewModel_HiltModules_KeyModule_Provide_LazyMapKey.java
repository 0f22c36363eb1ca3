/*
 * Holds the fully qualified ApprovalViewModel class name that keys its key-set entry.
 */
package id.co.bravinix.sihuda.feature.ess;

public final class ApprovalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ApprovalViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.ess.ApprovalViewModel";
}
