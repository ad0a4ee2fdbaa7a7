/*
 * Declares the method that the Hilt component implements to inject ChatScreenFragment.
 */
package com.apps.just4laughs.llama.chatScreenFragment;

public interface ChatScreenFragment_GeneratedInjector {
  void injectChatScreenFragment(ChatScreenFragment chatScreenFragment);
}
