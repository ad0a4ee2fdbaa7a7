package com.example.llamabuddy.chatScreenFragment.models

/**
 * Every field defaults to null, so an empty request can be built.
 */
data class ChatRequestModel(
    var user_id: String? = null,
    var bot_id: String? = null,
    var query_type: String? = null,
    var message: String? = null,
    var session_id: String? = null,
    var name: String? = null
)
