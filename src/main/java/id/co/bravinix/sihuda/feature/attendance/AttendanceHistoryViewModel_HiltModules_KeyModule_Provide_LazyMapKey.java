/*
 * Class-name key for KeyModule's provide entry; keepFieldType keeps the view model type
 * referenced.
 */
package id.co.bravinix.sihuda.feature.attendance;

public final class AttendanceHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AttendanceHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.attendance.AttendanceHistoryViewModel";}
