/*
 * Dagger module whose provider methods build the chat part's networking graph. A shared Gson and a
 * 60-second OkHttpClient feed Retrofit, and Retrofit creates the ApiService that the chat screens
 * call. Separately, an Amazon Transcribe client is built from whatever credentials the credentials
 * provider returns. Each @Singleton provider runs once per component, so every consumer shares one
 * Retrofit and one ApiService. The base URL is read from AppSharedPrefs only when Retrofit is
 * first built, so a later change to the stored URL does not reach this instance.
 */
package com.apps.just4laughs.llama.api

import com.amazonaws.auth.AWSStaticCredentialsProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.services.transcribe.AmazonTranscribe
import com.amazonaws.services.transcribe.AmazonTranscribeClientBuilder
import com.apps.just4laughs.utils.AppSharedPrefs
import com.example.llamabuddy.api.ApiService
import com.example.llamabuddy.utils.AppHelper
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * The chat part's network bindings, installed in the singleton component. The chat server is the
 * app's base URL setting + "llama/".
 */
@Module
object ApiModule {

    @Provides
    @Singleton
    fun gson(): Gson = Gson()

    /** No AWS keys are configured for this app, so there are no credentials. */
    @Provides
    fun provideAWSCredentials(): BasicAWSCredentials? = null

    @Provides
    @Singleton
    fun provideAmazonTranscribe(credentials: BasicAWSCredentials?): AmazonTranscribe {
        val builder = AmazonTranscribeClientBuilder.standard().withRegion("us-east-1")
        // When the credentials are null, no provider is set and the builder keeps the AWS SDK's
        // default credential lookup.
        credentials?.let { builder.withCredentials(AWSStaticCredentialsProvider(it)) }
        return builder.build()
    }

    @Provides
    @Singleton
    fun provideAppHelper(): AppHelper = AppHelper.getInstance()

    /**
     * Connect, read and write are each allowed 60 seconds, so one slow chat reply can wait up to a
     * minute in each phase before the call fails.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(appHelper: AppHelper): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Retrofit requires a base URL that ends with "/". The stored base URL must itself end with
     * "/" so that "llama/" becomes a path segment, and ApiService's relative paths then resolve
     * under it.
     */
    @Provides
    @Singleton
    fun providesRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(AppSharedPrefs.getInstance().apiBaseUrl + "llama/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Retrofit.create returns a proxy that implements ApiService, and the singleton scope means it
     * is built once and then shared.
     */
    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
