/*
 * Registers MyViewModel with Hilt's view-model factory. BindsModule puts it in the view-model map
 * under its class name, and KeyModule adds that same name to the key set.
 */
package com.example.llamabuddy.chatScreenFragment.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MyViewModel_HiltModules {
  private MyViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.llamabuddy.chatScreenFragment.viewModel.MyViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the map key above and the class's full name, or the two entries won't pair up.
      return "com.example.llamabuddy.chatScreenFragment.viewModel.MyViewModel";
    }
  }
}
