/*
 * One chat history entry that Gson maps to and from JSON, each property bound to the snake_case
 * key named in its annotation.
 */
package com.example.llamabuddy.chatScreenFragment.models

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so keys missing from the JSON stay null.
 */
data class History(
    @SerializedName("bot_id") var botId: String? = null,
    @SerializedName("is_user_message") var isUserMessage: Boolean? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("query_type") var queryType: String? = null,
    @SerializedName("session_id") var sessionId: String? = null,
    @SerializedName("timestamp") var timestamp: Long? = null,
    @SerializedName("user_id") var userId: String? = null,
    @SerializedName("audio_message") var audioMessage: String? = null
)
