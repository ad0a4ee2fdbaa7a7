package com.apps.just4laughs;

/** Binding variable ids: the app's layouts declare no variables, so only _all. */
public class BR {
  public static final int _all = 0;
}
