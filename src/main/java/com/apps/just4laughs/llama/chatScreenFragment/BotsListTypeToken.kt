package com.apps.just4laughs.llama.chatScreenFragment

import com.example.llamabuddy.avatarsScreen.model.Bots
import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps ArrayList<Bots> at runtime so Gson knows the element type.
 */
class BotsListTypeToken : TypeToken<ArrayList<Bots>>()
