/*
 * Interface with one void method that takes the SihudaApplication instance.
 */
package id.co.bravinix.sihuda;

public interface SihudaApplication_GeneratedInjector {
  void injectSihudaApplication(SihudaApplication sihudaApplication);
}
