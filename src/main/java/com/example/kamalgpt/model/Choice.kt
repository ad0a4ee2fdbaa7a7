package com.example.kamalgpt.model

/**
 * One chat row. view_type: 0 user text, 1 bot text, 2 typing, 3 user audio, 4 bot audio.
 * text is the shown message (for a live audio reply, its Base64 audio); audio_message is the
 * Base64 audio of a history entry.
 */
data class Choice(
    var text: String? = null,
    var view_type: Int? = null,
    var timestamp: Long? = null,
    var resp_type: String? = null,
    var audio_message: String? = null,
    var queryType: String? = null
)
