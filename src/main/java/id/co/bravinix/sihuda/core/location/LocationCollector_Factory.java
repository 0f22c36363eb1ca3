/*
 * Builds LocationCollector instances for Dagger from two providers, one for a Context and one for
 * a GnssSatelliteWatcher. Each get call reads both providers and hands the values to newInstance,
 * which calls the constructor. No result is stored, so every call yields a new collector.
 */
package id.co.bravinix.sihuda.core.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocationCollector_Factory implements Factory<LocationCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<GnssSatelliteWatcher> satellitesProvider;

  private LocationCollector_Factory(Provider<Context> contextProvider,
      Provider<GnssSatelliteWatcher> satellitesProvider) {
    this.contextProvider = contextProvider;
    this.satellitesProvider = satellitesProvider;
  }

  @Override
  public LocationCollector get() {
    // Both providers are read on every call, so if the watcher binding is unscoped, each collector
    // gets its own new watcher.
    return newInstance(contextProvider.get(), satellitesProvider.get());
  }

  public static LocationCollector_Factory create(Provider<Context> contextProvider,
      Provider<GnssSatelliteWatcher> satellitesProvider) {
    return new LocationCollector_Factory(contextProvider, satellitesProvider);
  }

  public static LocationCollector newInstance(Context context, GnssSatelliteWatcher satellites) {
    return new LocationCollector(context, satellites);
  }
}
