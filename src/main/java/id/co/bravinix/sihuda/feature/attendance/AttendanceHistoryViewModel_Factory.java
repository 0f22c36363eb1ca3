/*
 * Creates AttendanceHistoryViewModel objects from an AttendanceRepository provider. create() wraps
 * the provider in a new factory, and each get() asks the provider for a repository and passes it
 * to newInstance(), which calls the constructor.
 */
package id.co.bravinix.sihuda.feature.attendance;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class AttendanceHistoryViewModel_Factory implements Factory<AttendanceHistoryViewModel> {
  private final Provider<AttendanceRepository> repositoryProvider;

  private AttendanceHistoryViewModel_Factory(Provider<AttendanceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AttendanceHistoryViewModel get() {
    // The repository is fetched on every call; whether it is shared depends on the provider's
    // binding.
    return newInstance(repositoryProvider.get());
  }

  public static AttendanceHistoryViewModel_Factory create(
      Provider<AttendanceRepository> repositoryProvider) {
    return new AttendanceHistoryViewModel_Factory(repositoryProvider);
  }

  public static AttendanceHistoryViewModel newInstance(AttendanceRepository repository) {
    return new AttendanceHistoryViewModel(repository);
  }
}
