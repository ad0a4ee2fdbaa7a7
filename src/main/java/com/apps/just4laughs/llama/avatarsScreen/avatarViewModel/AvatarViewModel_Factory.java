/*
 * Creates an AvatarViewModel in two steps: the constructor receives a Repository from its
 * provider, then injectGson sets the gson field from the Gson provider. Because the field is set
 * only after construction, the constructor cannot rely on the injected Gson.
 */
package com.apps.just4laughs.llama.avatarsScreen.avatarViewModel;

import com.example.llamabuddy.utils.Repository;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvatarViewModel_Factory implements Factory<AvatarViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<Gson> gsonProvider;

  public AvatarViewModel_Factory(Provider<Repository> repoProvider, Provider<Gson> gsonProvider) {
    this.repoProvider = repoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AvatarViewModel get() {
    AvatarViewModel instance = newInstance(repoProvider.get());
    AvatarViewModel_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  public static AvatarViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<Gson> gsonProvider) {
    return new AvatarViewModel_Factory(repoProvider, gsonProvider);
  }

  /**
   * Performs the constructor step alone, without the Gson.
   */
  public static AvatarViewModel newInstance(Repository repo) {
    return new AvatarViewModel(repo);
  }
}
