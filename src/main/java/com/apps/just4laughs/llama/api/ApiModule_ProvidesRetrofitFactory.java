/*
 * Builds the Retrofit instance: get asks one provider for a Gson and another for an OkHttpClient,
 * then passes both to ApiModule.INSTANCE.providesRetrofit and rejects a null result.
 */
package com.apps.just4laughs.llama.api;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ProvidesRetrofitFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so the Gson provider is asked before the
    // OkHttpClient provider.
    return providesRetrofit(gsonProvider.get(), okHttpClientProvider.get());
  }

  public static ApiModule_ProvidesRetrofitFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ProvidesRetrofitFactory(gsonProvider, okHttpClientProvider);
  }

  /**
   * Callers that already hold both objects can use this static form directly.
   */
  public static Retrofit providesRetrofit(Gson gson, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesRetrofit(gson, okHttpClient));
  }
}
