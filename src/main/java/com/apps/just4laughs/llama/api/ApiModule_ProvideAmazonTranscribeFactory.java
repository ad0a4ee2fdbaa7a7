/*
 * Builds the AmazonTranscribe client: get first obtains credentials from the injected provider,
 * then hands them to ApiModule.INSTANCE.provideAmazonTranscribe and rejects a null client. Because
 * the factory holds that provider, each create call makes a new factory.
 */
package com.apps.just4laughs.llama.api;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.transcribe.AmazonTranscribe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideAmazonTranscribeFactory implements Factory<AmazonTranscribe> {
  /**
   * Read on each get call, so the credentials come from whatever binding the graph wires in.
   */
  private final Provider<BasicAWSCredentials> credentialsProvider;

  public ApiModule_ProvideAmazonTranscribeFactory(
      Provider<BasicAWSCredentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public AmazonTranscribe get() {
    return provideAmazonTranscribe(credentialsProvider.get());
  }

  public static ApiModule_ProvideAmazonTranscribeFactory create(
      Provider<BasicAWSCredentials> credentialsProvider) {
    return new ApiModule_ProvideAmazonTranscribeFactory(credentialsProvider);
  }

  public static AmazonTranscribe provideAmazonTranscribe(BasicAWSCredentials credentials) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAmazonTranscribe(credentials));
  }
}
