/*
 * Interface with one void method that takes a MainActivity instance.
 */
package id.co.bravinix.sihuda;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
