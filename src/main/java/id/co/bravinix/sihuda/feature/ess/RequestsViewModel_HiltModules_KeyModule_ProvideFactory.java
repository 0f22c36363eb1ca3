/*
 * Supplies the true marker for RequestsViewModel's key-set entry. create always returns one shared
 * instance, and get unboxes nothing new because it just returns provide, which delegates to
 * KeyModule.provide.
 */
package id.co.bravinix.sihuda.feature.ess;

import dagger.internal.Factory;

public final class RequestsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RequestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RequestsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises this holder on the first call to create, so the single instance is built
   * lazily, once, without locking.
   */
  private static final class InstanceHolder {
    static final RequestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
