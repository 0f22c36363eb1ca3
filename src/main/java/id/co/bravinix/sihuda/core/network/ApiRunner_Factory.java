/*
 * Builds ApiRunner objects for the dependency graph: get() pulls a Json from its provider and
 * hands it to newInstance, so each call yields a new ApiRunner.
 */
package id.co.bravinix.sihuda.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class ApiRunner_Factory implements Factory<ApiRunner> {
  private final Provider<Json> jsonProvider;

  private ApiRunner_Factory(Provider<Json> jsonProvider) {
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ApiRunner get() {
    return newInstance(jsonProvider.get());
  }

  public static ApiRunner_Factory create(Provider<Json> jsonProvider) {
    return new ApiRunner_Factory(jsonProvider);
  }

  public static ApiRunner newInstance(Json json) {
    return new ApiRunner(json);
  }
}
