/*
 * Declares one entry point that takes an AvatarsScreenFragment for injection.
 */
package com.apps.just4laughs.llama.avatarsScreen;

public interface AvatarsScreenFragment_GeneratedInjector {
  void injectAvatarsScreenFragment(AvatarsScreenFragment avatarsScreenFragment);
}
