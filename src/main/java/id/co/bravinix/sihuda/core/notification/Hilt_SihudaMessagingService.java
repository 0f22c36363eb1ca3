/*
 * Injects the messaging service's fields as it starts. onCreate calls inject() before
 * FirebaseMessagingService.onCreate runs. inject() gets the service component from a
 * ServiceComponentManager created on first use, then injects SihudaMessagingService one time only.
 */
package id.co.bravinix.sihuda.core.notification;

import androidx.annotation.CallSuper;
import com.google.firebase.messaging.FirebaseMessagingService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What Hilt's Gradle plugin would generate for {@link SihudaMessagingService}: injects its fields
 * from the service component when the service is created.
 */
public abstract class Hilt_SihudaMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Volatile, paired with the lock in componentManager(), so that concurrent first calls all end
   * up with one manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * The flag makes a second inject() call do nothing, so the fields are injected only once.
   */
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SihudaMessagingService_GeneratedInjector) this.generatedComponent()).injectSihudaMessagingService(UnsafeCasts.<SihudaMessagingService>unsafeCast(this));
    }
  }
}
