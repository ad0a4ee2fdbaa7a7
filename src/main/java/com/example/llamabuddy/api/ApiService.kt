/*
 * Declares the Retrofit endpoints the app calls: the bot list, register/login/logout, chat
 * messages and history, text completions, and a ping. Every method is a suspend function returning
 * Retrofit's Response wrapper, so a non-2xx status comes back as a value rather than an exception,
 * and callers must check isSuccessful before reading body(). Paths are relative and resolve
 * against whatever base URL the Retrofit instance that creates this service is built with.
 */
package com.example.llamabuddy.api

import com.apps.just4laughs.llama.chatScreenFragment.models.LogoutModel
import com.apps.just4laughs.llama.chatScreenFragment.models.LogoutRequestModel
import com.apps.just4laughs.llama.chatScreenFragment.models.MessageCount
import com.apps.just4laughs.llama.loginScreen.models.LoginResponse
import com.apps.just4laughs.llama.loginScreen.models.RegisterResponse
import com.example.kamalgpt.model.GeneratedAnswer
import com.example.kamalgpt.model.RequestBody
import com.example.llamabuddy.avatarsScreen.model.BotsResponseModel
import com.example.llamabuddy.chatScreenFragment.models.ChatRequestModel
import com.example.llamabuddy.chatScreenFragment.models.ChatResponseModel
import com.example.llamabuddy.chatScreenFragment.models.History
import com.example.llamabuddy.loginScreen.models.RegisterRequest
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @GET("bots")
    suspend fun getBots(): Response<BotsResponseModel>

        // Call Registration API
        @POST("auth/register")
        suspend fun register(
            @Body body: RegisterRequest
        ): Response<RegisterResponse>


        // Call Login API
        @POST("auth/login")
        suspend fun login(
            @Body body: RegisterRequest
        ): Response<LoginResponse>


    @POST("auth/logout")
    suspend fun logOut(
        @Body body: LogoutRequestModel
    ): Response<LogoutModel>


    /**
     * Both ids go out as query-string values, and the count comes back parsed into MessageCount.
     */
    @GET("chat/messages_count")
    suspend fun chatMessageCount(
        @Query("bot_id") botId: String,
        @Query("user_id") userId: String
    ): Response<MessageCount>


    @POST("chat")
    suspend fun askQuery(
        @Body body: ChatRequestModel,
    ): Response<ChatResponseModel>


    /**
     * Kotlin fills in the defaults before Retrofit sees the call, so a call that omits them still
     * sends limit=10 and timestamp=0 in the query string.
     */
    @GET("chat/history")
    suspend fun chatHistory(
        @Query("bot_id") botId: String,
        @Query("user_id") userId: String,
        @Query("limit") limit: Int = 10,
        @Query("timestamp") timestamp: Long = 0,
    ): Response<ArrayList<History>>





    /**
     * The bot and user ids go in the query string because this DELETE carries no body, and the
     * reply is kept as a raw JsonObject instead of a model.
     */
    @DELETE("chat")
    suspend fun deleteChat(
        @Query("bot_id") botId: String,
        @Query("user_id") userId: String
    ): Response<JsonObject>





    /**
     * Posts a RequestBody to the completions path and parses the reply into GeneratedAnswer.
     */
    @POST("completions")
    suspend fun getPrompt(
        @Body body: RequestBody
    ): Response<GeneratedAnswer>

    /**
     * The reply is read as a single JSON primitive rather than an object.
     */
    @GET("ping")
    suspend fun ping(): Response<JsonPrimitive>




}
