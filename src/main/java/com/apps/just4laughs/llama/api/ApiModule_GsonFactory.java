/*
 * Hands the Gson from ApiModule.INSTANCE to the dependency graph; get and gson both delegate there
 * and reject a null result.
 */
package com.apps.just4laughs.llama.api;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_GsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return gson();
  }

  public static ApiModule_GsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson gson() {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.gson());
  }

  /**
   * Nested holder defers building the shared stateless factory until create first runs.
   */
  private static final class InstanceHolder {
    private static final ApiModule_GsonFactory INSTANCE = new ApiModule_GsonFactory();
  }
}
