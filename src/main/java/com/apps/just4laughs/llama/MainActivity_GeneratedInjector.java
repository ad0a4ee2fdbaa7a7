/*
 * Declares one entry point that takes a MainActivity instance for injection.
 */
package com.apps.just4laughs.llama;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
