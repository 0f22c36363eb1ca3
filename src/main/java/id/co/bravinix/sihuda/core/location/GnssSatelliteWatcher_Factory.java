/*
 * Builds GnssSatelliteWatcher instances for Dagger. create wraps a Context provider, and each get
 * call reads a Context from it and passes it to newInstance, which calls the constructor. Nothing
 * is cached here, so any reuse depends on the scope the component applies.
 */
package id.co.bravinix.sihuda.core.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GnssSatelliteWatcher_Factory implements Factory<GnssSatelliteWatcher> {
  private final Provider<Context> contextProvider;

  private GnssSatelliteWatcher_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GnssSatelliteWatcher get() {
    return newInstance(contextProvider.get());
  }

  public static GnssSatelliteWatcher_Factory create(Provider<Context> contextProvider) {
    return new GnssSatelliteWatcher_Factory(contextProvider);
  }

  /**
   * A static entry that builds a watcher directly from a Context, with no factory instance needed.
   */
  public static GnssSatelliteWatcher newInstance(Context context) {
    return new GnssSatelliteWatcher(context);
  }
}
