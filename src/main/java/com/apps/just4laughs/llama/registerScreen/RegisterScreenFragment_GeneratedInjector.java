/*
 * Declares the method that the Hilt component implements to inject RegisterScreenFragment.
 */
package com.apps.just4laughs.llama.registerScreen;

public interface RegisterScreenFragment_GeneratedInjector {
  void injectRegisterScreenFragment(RegisterScreenFragment registerScreenFragment);
}
