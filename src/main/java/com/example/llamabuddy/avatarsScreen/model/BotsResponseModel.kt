package com.example.llamabuddy.avatarsScreen.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson wrapper for the bots response; the list starts empty when the key is absent.
 */
data class BotsResponseModel(
    @SerializedName("bots") var bots: ArrayList<Bots> = arrayListOf(),
)
