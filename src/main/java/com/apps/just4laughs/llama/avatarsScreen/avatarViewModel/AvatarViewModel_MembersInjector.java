/*
 * Sets the gson field of an AvatarViewModel: injectMembers takes a Gson from its provider and
 * passes it to injectGson, which AvatarViewModel_Factory also calls after construction.
 */
package com.apps.just4laughs.llama.avatarsScreen.avatarViewModel;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AvatarViewModel_MembersInjector implements MembersInjector<AvatarViewModel> {
  private final Provider<Gson> gsonProvider;

  public AvatarViewModel_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AvatarViewModel> create(Provider<Gson> gsonProvider) {
    return new AvatarViewModel_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(AvatarViewModel instance) {
    injectGson(instance, gsonProvider.get());
  }

  /**
   * This is a direct field write, so AvatarViewModel.gson must not be private.
   */
  public static void injectGson(AvatarViewModel instance, Gson gson) {
    instance.gson = gson;
  }
}
