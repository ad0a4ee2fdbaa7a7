/*
 * Declares the method that the Hilt component implements to inject LoginScreenFragment.
 */
package com.apps.just4laughs.llama.loginScreen;

public interface LoginScreenFragment_GeneratedInjector {
  void injectLoginScreenFragment(LoginScreenFragment loginScreenFragment);
}
