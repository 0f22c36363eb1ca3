/*
 * Builds ApkUpdateManager from a Context. create wraps the context provider. get reads that
 * provider each time and hands the value to newInstance, which calls the constructor.
 */
package id.co.bravinix.sihuda.feature.update;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApkUpdateManager_Factory implements Factory<ApkUpdateManager> {
  private final Provider<Context> contextProvider;

  private ApkUpdateManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApkUpdateManager get() {
    // Every call builds a new manager; any sharing has to come from a scoped provider around this
    // factory.
    return newInstance(contextProvider.get());
  }

  public static ApkUpdateManager_Factory create(Provider<Context> contextProvider) {
    return new ApkUpdateManager_Factory(contextProvider);
  }

  public static ApkUpdateManager newInstance(Context context) {
    return new ApkUpdateManager(context);
  }
}
