/*
 * Supplies SessionEventBus objects to Dagger: create() hands out one shared factory, and every
 * get() call goes through newInstance(), which builds a fresh bus.
 */
package id.co.bravinix.sihuda.core.session;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SessionEventBus_Factory implements Factory<SessionEventBus> {
  @Override
  public SessionEventBus get() {
    return newInstance();
  }

  public static SessionEventBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionEventBus newInstance() {
    return new SessionEventBus();
  }

  // The JVM sets INSTANCE once, when this nested class is first used by create().
  private static final class InstanceHolder {
    static final SessionEventBus_Factory INSTANCE = new SessionEventBus_Factory();
  }
}
