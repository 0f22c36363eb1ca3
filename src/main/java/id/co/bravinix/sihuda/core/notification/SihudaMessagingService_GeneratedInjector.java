package id.co.bravinix.sihuda.core.notification;

/**
 * Declares the entry point that fills a SihudaMessagingService's injected fields.
 */
public interface SihudaMessagingService_GeneratedInjector {
  void injectSihudaMessagingService(SihudaMessagingService sihudaMessagingService);
}
