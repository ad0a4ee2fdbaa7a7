/*
 * Builds the OkHttpClient from an AppHelper: get pulls the helper from its provider and passes it
 * to ApiModule.INSTANCE.provideOkHttpClient, rejecting a null client. The AppHelper binding
 * therefore has to be resolvable before any client can be made.
 */
package com.apps.just4laughs.llama.api;

import com.example.llamabuddy.utils.AppHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AppHelper> appHelperProvider;

  public ApiModule_ProvideOkHttpClientFactory(Provider<AppHelper> appHelperProvider) {
    this.appHelperProvider = appHelperProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(appHelperProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(Provider<AppHelper> appHelperProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(appHelperProvider);
  }

  /**
   * Static form lets callers that already hold an AppHelper skip the provider.
   */
  public static OkHttpClient provideOkHttpClient(AppHelper appHelper) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideOkHttpClient(appHelper));
  }
}
