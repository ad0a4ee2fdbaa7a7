package com.example.llamabuddy.chatScreenFragment.models

/**
 * timestamp defaults to when this object is built, in epoch milliseconds.
 */
data class ChatHistoryRequest(
    var bot_id: String? = null,
    var user_id: String? = null,
    var limit: Int? = null,
    var mode: String = "before",
    var timestamp: Long? = System.currentTimeMillis()
)
