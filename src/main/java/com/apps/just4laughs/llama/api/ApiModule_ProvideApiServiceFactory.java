/*
 * Dagger factory for ApiService. On every get it pulls a Retrofit from its provider and passes it
 * to ApiModule's provider method through the Kotlin object's INSTANCE. It keeps no instance
 * itself, so caching for the @Singleton scope is left to the component that holds this factory.
 */
package com.apps.just4laughs.llama.api;

import com.example.llamabuddy.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(retrofitProvider.get());
  }

  public static ApiModule_ProvideApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideApiServiceFactory(retrofitProvider);
  }

  public static ApiService provideApiService(Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null, because a @Provides method
    // may not supply null.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideApiService(retrofit));
  }
}
