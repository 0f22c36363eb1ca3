/*
 * Creates dependency-free DeviceIntegrity objects, a new one on each get().
 */
package id.co.bravinix.sihuda.core.security;

import dagger.internal.Factory;

public final class DeviceIntegrity_Factory implements Factory<DeviceIntegrity> {
  @Override
  public DeviceIntegrity get() {
    return newInstance();
  }

  public static DeviceIntegrity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceIntegrity newInstance() {
    return new DeviceIntegrity();
  }

  /**
   * The nested holder builds the stateless factory once, lazily, when create() first reads it; JVM
   * class initialisation rules guarantee that single creation.
   */
  private static final class InstanceHolder {
    static final DeviceIntegrity_Factory INSTANCE = new DeviceIntegrity_Factory();
  }
}
