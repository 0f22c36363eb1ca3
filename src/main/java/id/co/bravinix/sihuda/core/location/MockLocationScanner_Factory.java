/*
 * Builds MockLocationScanner instances for Dagger. create wraps a Context provider, and each get
 * call reads a Context from it and passes it to newInstance, which calls the constructor. No
 * instance is kept, so any sharing depends on the component's scoping.
 */
package id.co.bravinix.sihuda.core.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MockLocationScanner_Factory implements Factory<MockLocationScanner> {
  private final Provider<Context> contextProvider;

  private MockLocationScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MockLocationScanner get() {
    return newInstance(contextProvider.get());
  }

  public static MockLocationScanner_Factory create(Provider<Context> contextProvider) {
    return new MockLocationScanner_Factory(contextProvider);
  }

  public static MockLocationScanner newInstance(Context context) {
    return new MockLocationScanner(context);
  }
}
