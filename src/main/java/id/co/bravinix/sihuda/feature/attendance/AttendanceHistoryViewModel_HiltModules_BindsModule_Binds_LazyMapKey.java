/*
 * Records the view model's class name for its lazy map key; keepFieldType keeps the type
 * referenced.
 */
package id.co.bravinix.sihuda.feature.attendance;

public final class AttendanceHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AttendanceHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.attendance.AttendanceHistoryViewModel";}
