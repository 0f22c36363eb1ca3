/*
 * Keys the RequestsViewModel binding by a qualified-name string rather than a Class object; the
 * typed field keeps the class referenced.
 */
package id.co.bravinix.sihuda.feature.ess;

public final class RequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.ess.RequestsViewModel";

  static RequestsViewModel keepFieldType;
}
