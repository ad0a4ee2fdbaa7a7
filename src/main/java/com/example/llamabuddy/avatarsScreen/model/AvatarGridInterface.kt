package com.example.llamabuddy.avatarsScreen.model

/**
 * Callbacks the avatar grid fires for an image tap or an info request.
 */
interface AvatarGridInterface {
    fun onAvatarClick(avatar: Bots)
    fun onInfoClick(data: String)
}
