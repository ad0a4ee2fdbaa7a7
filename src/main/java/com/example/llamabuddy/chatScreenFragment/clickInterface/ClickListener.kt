package com.example.llamabuddy.chatScreenFragment.clickInterface

import com.example.llamabuddy.avatarsScreen.model.Bots

// Create a callback interface
interface ClickListener {
    /**
     * Receives the Bots item of the row that was tapped.
     */
    fun onClick(avatar: Bots)
}
