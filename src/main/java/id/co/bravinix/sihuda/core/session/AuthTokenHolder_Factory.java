/*
 * Supplies AuthTokenHolder objects to Dagger: create() hands out one shared factory, and every
 * get() call goes through newInstance(), which builds a fresh holder.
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
public final class AuthTokenHolder_Factory implements Factory<AuthTokenHolder> {
  @Override
  public AuthTokenHolder get() {
    return newInstance();
  }

  public static AuthTokenHolder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthTokenHolder newInstance() {
    return new AuthTokenHolder();
  }

  // The JVM sets INSTANCE once, when this nested class is first used by create().
  private static final class InstanceHolder {
    static final AuthTokenHolder_Factory INSTANCE = new AuthTokenHolder_Factory();
  }
}
