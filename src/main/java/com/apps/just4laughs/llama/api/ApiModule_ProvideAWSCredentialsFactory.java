/*
 * Hands the BasicAWSCredentials from ApiModule.INSTANCE to the dependency graph through get or
 * provideAWSCredentials. Unlike its sibling providers, this one passes the result on without a
 * null check.
 */
package com.apps.just4laughs.llama.api;

import com.amazonaws.auth.BasicAWSCredentials;

import dagger.internal.Factory;

public final class ApiModule_ProvideAWSCredentialsFactory implements Factory<BasicAWSCredentials> {
  @Override
  public BasicAWSCredentials get() {
    return provideAWSCredentials();
  }

  public static ApiModule_ProvideAWSCredentialsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BasicAWSCredentials provideAWSCredentials() {
    return ApiModule.INSTANCE.provideAWSCredentials();
  }

  /**
   * One stateless instance serves every create call.
   */
  private static final class InstanceHolder {
    private static final ApiModule_ProvideAWSCredentialsFactory INSTANCE = new ApiModule_ProvideAWSCredentialsFactory();
  }
}
