package id.co.bravinix.sihuda.feature.diagnostics;

import dagger.internal.Factory;

public final class DiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DiagnosticsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DiagnosticsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
