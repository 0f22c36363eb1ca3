/*
 * Fills the registrar field of a SihudaMessagingService that was created outside the graph:
 * injectMembers takes one FcmTokenRegistrar from the provider and writes it straight into the
 * field.
 */
package id.co.bravinix.sihuda.core.notification;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SihudaMessagingService_MembersInjector implements MembersInjector<SihudaMessagingService> {
  private final Provider<FcmTokenRegistrar> registrarProvider;

  private SihudaMessagingService_MembersInjector(Provider<FcmTokenRegistrar> registrarProvider) {
    this.registrarProvider = registrarProvider;
  }

  public static MembersInjector<SihudaMessagingService> create(
      Provider<FcmTokenRegistrar> registrarProvider) {
    return new SihudaMessagingService_MembersInjector(registrarProvider);
  }

  @Override
  public void injectMembers(SihudaMessagingService instance) {
    injectRegistrar(instance, registrarProvider.get());
  }

  public static void injectRegistrar(SihudaMessagingService instance,
      FcmTokenRegistrar registrar) {
    // Direct field assignment requires registrar to be non-private and reachable from this
    // package.
    instance.registrar = registrar;
  }
}
