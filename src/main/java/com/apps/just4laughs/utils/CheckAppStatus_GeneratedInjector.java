package com.apps.just4laughs.utils;

/** Generated entry point to inject dependencies into the Application. */
public interface CheckAppStatus_GeneratedInjector {
  /** Injects dependencies into {@link CheckAppStatus}. */
  void injectCheckAppStatus(CheckAppStatus application);
}
