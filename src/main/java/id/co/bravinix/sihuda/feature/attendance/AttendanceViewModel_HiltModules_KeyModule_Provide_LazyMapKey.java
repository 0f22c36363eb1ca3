/*
 * Class-name key for KeyModule's provide entry; keepFieldType keeps the type referenced.
 */
package id.co.bravinix.sihuda.feature.attendance;

public final class AttendanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AttendanceViewModel keepFieldType;

  public static String lazyClassKeyName = "id.co.bravinix.sihuda.feature.attendance.AttendanceViewModel";}
