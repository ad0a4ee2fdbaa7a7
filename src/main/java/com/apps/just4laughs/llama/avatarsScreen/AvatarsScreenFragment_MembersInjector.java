/*
 * Fills the gson field of an AvatarsScreenFragment: injectMembers fetches a Gson from its provider
 * and hands it to injectGson.
 */
package com.apps.just4laughs.llama.avatarsScreen;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AvatarsScreenFragment_MembersInjector implements MembersInjector<AvatarsScreenFragment> {
  private final Provider<Gson> gsonProvider;

  public AvatarsScreenFragment_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AvatarsScreenFragment> create(Provider<Gson> gsonProvider) {
    return new AvatarsScreenFragment_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(AvatarsScreenFragment instance) {
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Writes the field directly, so AvatarsScreenFragment.gson must stay visible to this package; a
   * null gson is stored as is.
   */
  public static void injectGson(AvatarsScreenFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
