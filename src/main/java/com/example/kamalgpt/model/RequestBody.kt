package com.example.kamalgpt.model

/** The body of a completions request: the prompt text. */
data class RequestBody(
    var prompt: String? = null
)
