/*
 * Builds ProfileViewModel objects for dependency injection from three providers: an Android
 * Context, an EssRepository and an AttendanceRepository from the attendance package. create stores
 * them. Each get call draws one value from each provider and hands them to newInstance, which
 * calls the constructor.
 */
package id.co.bravinix.sihuda.feature.ess;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.feature.attendance.AttendanceRepository;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<EssRepository> repositoryProvider;

  private final Provider<AttendanceRepository> attendanceRepositoryProvider;

  private ProfileViewModel_Factory(Provider<Context> contextProvider,
      Provider<EssRepository> repositoryProvider,
      Provider<AttendanceRepository> attendanceRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.attendanceRepositoryProvider = attendanceRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Arguments follow constructor order: context, EssRepository, then AttendanceRepository. A new
    // view model is returned on every call.
    return newInstance(contextProvider.get(), repositoryProvider.get(), attendanceRepositoryProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<Context> contextProvider,
      Provider<EssRepository> repositoryProvider,
      Provider<AttendanceRepository> attendanceRepositoryProvider) {
    return new ProfileViewModel_Factory(contextProvider, repositoryProvider, attendanceRepositoryProvider);
  }

  /**
   * Usable with ready instances instead of providers, building one view model per call.
   */
  public static ProfileViewModel newInstance(Context context, EssRepository repository,
      AttendanceRepository attendanceRepository) {
    return new ProfileViewModel(context, repository, attendanceRepository);
  }
}
