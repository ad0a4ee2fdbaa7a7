/*
 * Carries one outgoing chat message for Gson, with each property written under the snake_case JSON
 * key named in its SerializedName. Every field may be null.
 */
package com.example.llamabuddy.chatScreenFragment.models

import com.google.gson.annotations.SerializedName

data class ChatRequestModel(
    @SerializedName("user_id") var userId: String? = null,
    @SerializedName("bot_id") var botId: String? = null,
    @SerializedName("query_type") var msgType: String? = null,
    @SerializedName("message") var msgData: String? = null,
    @SerializedName("session_id") var sessionId: String? = null,
    @SerializedName("name") var userName: String? = null
)
