/*
 * Supplies the ApprovalViewModel key-set value as a Factory: get boxes the boolean from provide,
 * which delegates to KeyModule.provide and so is always true.
 */
package id.co.bravinix.sihuda.feature.ess;

import dagger.internal.Factory;

public final class ApprovalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ApprovalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ApprovalViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on first use, giving the single shared instance that create
   * returns.
   */
  private static final class InstanceHolder {
    static final ApprovalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ApprovalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
