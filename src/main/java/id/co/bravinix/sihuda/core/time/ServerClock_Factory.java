/*
 * Supplies ServerClock objects to Dagger: create() returns one shared factory, and each get()
 * builds a new clock through newInstance().
 */
package id.co.bravinix.sihuda.core.time;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ServerClock_Factory implements Factory<ServerClock> {
  @Override
  public ServerClock get() {
    return newInstance();
  }

  public static ServerClock_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerClock newInstance() {
    return new ServerClock();
  }

  // INSTANCE is built once, when create() first touches this nested class.
  private static final class InstanceHolder {
    static final ServerClock_Factory INSTANCE = new ServerClock_Factory();
  }
}
