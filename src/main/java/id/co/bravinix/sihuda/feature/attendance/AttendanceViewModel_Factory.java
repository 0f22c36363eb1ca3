/*
 * Builds AttendanceViewModel objects for Dagger from seven providers: an Android Context, the
 * attendance repository, a location collector, a GNSS satellite watcher, a mock-location scanner,
 * device integrity checks and a server clock. create() wraps the providers in a new factory. Each
 * get() reads every provider once, in declaration order, and passes the values to newInstance(),
 * which calls the view model constructor. Nothing is cached here, so each get() produces a new
 * view model.
 */
package id.co.bravinix.sihuda.feature.attendance;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.location.GnssSatelliteWatcher;
import id.co.bravinix.sihuda.core.location.LocationCollector;
import id.co.bravinix.sihuda.core.location.MockLocationScanner;
import id.co.bravinix.sihuda.core.security.DeviceIntegrity;
import id.co.bravinix.sihuda.core.time.ServerClock;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class AttendanceViewModel_Factory implements Factory<AttendanceViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AttendanceRepository> repositoryProvider;

  private final Provider<LocationCollector> locationCollectorProvider;

  private final Provider<GnssSatelliteWatcher> satellitesProvider;

  private final Provider<MockLocationScanner> mockScannerProvider;

  private final Provider<DeviceIntegrity> deviceIntegrityProvider;

  private final Provider<ServerClock> serverClockProvider;

  // Private, so the only way to obtain this factory is create(); each provider is kept exactly as
  // passed.
  private AttendanceViewModel_Factory(Provider<Context> contextProvider,
      Provider<AttendanceRepository> repositoryProvider,
      Provider<LocationCollector> locationCollectorProvider,
      Provider<GnssSatelliteWatcher> satellitesProvider,
      Provider<MockLocationScanner> mockScannerProvider,
      Provider<DeviceIntegrity> deviceIntegrityProvider,
      Provider<ServerClock> serverClockProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.locationCollectorProvider = locationCollectorProvider;
    this.satellitesProvider = satellitesProvider;
    this.mockScannerProvider = mockScannerProvider;
    this.deviceIntegrityProvider = deviceIntegrityProvider;
    this.serverClockProvider = serverClockProvider;
  }

  @Override
  public AttendanceViewModel get() {
    // Providers are read left to right on every call, so each construction resolves all seven
    // dependencies; a failure in any provider stops before the constructor runs.
    return newInstance(contextProvider.get(), repositoryProvider.get(), locationCollectorProvider.get(), satellitesProvider.get(), mockScannerProvider.get(), deviceIntegrityProvider.get(), serverClockProvider.get());
  }

  public static AttendanceViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AttendanceRepository> repositoryProvider,
      Provider<LocationCollector> locationCollectorProvider,
      Provider<GnssSatelliteWatcher> satellitesProvider,
      Provider<MockLocationScanner> mockScannerProvider,
      Provider<DeviceIntegrity> deviceIntegrityProvider,
      Provider<ServerClock> serverClockProvider) {
    return new AttendanceViewModel_Factory(contextProvider, repositoryProvider, locationCollectorProvider, satellitesProvider, mockScannerProvider, deviceIntegrityProvider, serverClockProvider);
  }

  // Lets callers that already hold all seven dependencies build the view model directly, skipping
  // the providers.
  public static AttendanceViewModel newInstance(Context context, AttendanceRepository repository,
      LocationCollector locationCollector, GnssSatelliteWatcher satellites,
      MockLocationScanner mockScanner, DeviceIntegrity deviceIntegrity, ServerClock serverClock) {
    return new AttendanceViewModel(context, repository, locationCollector, satellites, mockScanner, deviceIntegrity, serverClock);
  }
}
