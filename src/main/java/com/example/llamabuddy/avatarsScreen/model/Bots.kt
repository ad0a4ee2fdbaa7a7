package com.example.llamabuddy.avatarsScreen.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one bot, with JSON keys such as avatar_image mapped by SerializedName. Every field
 * is nullable and stays null when its key is absent.
 */
data class Bots(
    @SerializedName("description"  ) var description  : String? = null,
    @SerializedName("id"           ) var id           : String? = null,
    @SerializedName("name"         ) var name         : String? = null,
    @SerializedName("avatar_image" ) var avatarImage  : String? = null)
