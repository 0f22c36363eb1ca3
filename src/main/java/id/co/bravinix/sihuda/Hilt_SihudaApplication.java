/*
 * Owns the application-wide component. The ApplicationComponentManager builds that component from
 * the supplier below when generatedComponent() first asks for it, with this application as the
 * context module. onCreate injects SihudaApplication's fields before Application.onCreate runs.
 */
package id.co.bravinix.sihuda;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What Hilt's Gradle plugin would generate for {@link SihudaApplication}: it owns the singleton
 * component, built by dagger-compiler as DaggerSihudaApplication_HiltComponents_SingletonC.
 */
public abstract class Hilt_SihudaApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs inside the manager, and Hilt_SihudaApplication.this hands the application in
   * as the component's Context.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerSihudaApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SihudaApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting first means the fields are ready for any subclass code placed after its
    // super.onCreate() call.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag makes repeated calls a no-op, so the component injects only once.
    if (!injected) {
      injected = true;
      ((SihudaApplication_GeneratedInjector) generatedComponent()).injectSihudaApplication(UnsafeCasts.<SihudaApplication>unsafeCast(this));
    }
  }
}
