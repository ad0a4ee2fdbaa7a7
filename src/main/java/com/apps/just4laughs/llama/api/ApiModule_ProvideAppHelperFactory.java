/*
 * Hands the AppHelper from ApiModule.INSTANCE to the dependency graph; get and provideAppHelper
 * both delegate there and reject a null result.
 */
package com.apps.just4laughs.llama.api;

import com.example.llamabuddy.utils.AppHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideAppHelperFactory implements Factory<AppHelper> {
  @Override
  public AppHelper get() {
    return provideAppHelper();
  }

  public static ApiModule_ProvideAppHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppHelper provideAppHelper() {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAppHelper());
  }

  /**
   * Holder class lets create return one shared factory, built on first use, since the factory
   * keeps no state.
   */
  private static final class InstanceHolder {
    private static final ApiModule_ProvideAppHelperFactory INSTANCE = new ApiModule_ProvideAppHelperFactory();
  }
}
