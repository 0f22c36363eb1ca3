/*
 * Builds AttendanceRepository objects from three providers for the ESS API, the attendance API and
 * the API runner. create() stores the providers in a new factory; each get() draws one value from
 * each, in that order, and hands them to newInstance(), which calls the constructor.
 */
package id.co.bravinix.sihuda.feature.attendance;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.network.ApiRunner;
import id.co.bravinix.sihuda.core.network.api.AttendanceApi;
import id.co.bravinix.sihuda.core.network.api.EssApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class AttendanceRepository_Factory implements Factory<AttendanceRepository> {
  private final Provider<EssApi> essApiProvider;

  private final Provider<AttendanceApi> attendanceApiProvider;

  private final Provider<ApiRunner> runnerProvider;

  // Private, so factories come only from create(); providers are stored without checks.
  private AttendanceRepository_Factory(Provider<EssApi> essApiProvider,
      Provider<AttendanceApi> attendanceApiProvider, Provider<ApiRunner> runnerProvider) {
    this.essApiProvider = essApiProvider;
    this.attendanceApiProvider = attendanceApiProvider;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public AttendanceRepository get() {
    // A new repository per call; a provider that throws aborts before the constructor runs.
    return newInstance(essApiProvider.get(), attendanceApiProvider.get(), runnerProvider.get());
  }

  public static AttendanceRepository_Factory create(Provider<EssApi> essApiProvider,
      Provider<AttendanceApi> attendanceApiProvider, Provider<ApiRunner> runnerProvider) {
    return new AttendanceRepository_Factory(essApiProvider, attendanceApiProvider, runnerProvider);
  }

  public static AttendanceRepository newInstance(EssApi essApi, AttendanceApi attendanceApi,
      ApiRunner runner) {
    return new AttendanceRepository(essApi, attendanceApi, runner);
  }
}
