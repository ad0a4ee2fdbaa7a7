/*
 * Receives a chat reply from JSON. Only timestamp names its key explicitly; the other fields match
 * by their own property names.
 */
package com.example.llamabuddy.chatScreenFragment.models

import com.google.gson.annotations.SerializedName

data class ChatResponseModel(
    var user_id: String? = null,
    @SerializedName("timestamp")
    var timestamp: Long? = null,
    var bot_id: String? = null,
    var resp_type: String? = null,
    var resp_msg: String? = null,
    var resp_url: String? = null
)
