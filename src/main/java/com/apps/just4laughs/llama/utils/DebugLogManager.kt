package com.apps.just4laughs.llama.utils

import android.util.Log

/** The chat part's log: debug and error lines under the caller's tag. */
class DebugLogManager private constructor() {

    fun logsForDebugging(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    fun logsForError(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }

    companion object {
        private val instance = DebugLogManager()

        @JvmStatic
        fun getInstance(): DebugLogManager = instance
    }
}
