/*
 * Supplies the AvatarViewModel key string to the dependency graph; get and provide both return
 * KeyModule.provide() after a null check.
 */
package com.apps.just4laughs.llama.avatarsScreen.avatarViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AvatarViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AvatarViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AvatarViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder gives create a single shared factory, built lazily on first access.
   */
  private static final class InstanceHolder {
    private static final AvatarViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvatarViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
