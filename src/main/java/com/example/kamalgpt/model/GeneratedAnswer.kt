package com.example.kamalgpt.model

/** A completions reply: its choices. */
data class GeneratedAnswer(
    var choices: List<Choice>? = null
)
