package com.example.llamabuddy.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The chat part's stored settings: the user, the chosen bot, the cached bots list and the
 * one-time hints. One SharedPreferences file; each value is read under the name it is written.
 */
class SharedPrefs private constructor(private val appContext: Context) {

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var nickName: String
        get() = prefs.getString("nickName", "") ?: ""
        set(value) = prefs.edit().putString("nickName", value).apply()

    var userId: String?
        get() = prefs.getString("userId", null)
        set(value) = prefs.edit().putString("userId", value).apply()

    var authToken: String?
        get() = prefs.getString("authToken", null)
        set(value) = prefs.edit().putString("authToken", value).apply()

    /** The chosen bot as Bots JSON. */
    var selectedAvatar: String?
        get() = prefs.getString("selectedAvatar", null)
        set(value) = prefs.edit().putString("selectedAvatar", value).apply()

    /** The bots list as a JSON array of Bots. */
    var avatarsList: String?
        get() = prefs.getString("avatarsList", null)
        set(value) = prefs.edit().putString("avatarsList", value).apply()

    var userAvatarSelected: Boolean
        get() = prefs.getBoolean("userAvatarSelected", false)
        set(value) = prefs.edit().putBoolean("userAvatarSelected", value).apply()

    var userLoggedIn: Boolean
        get() = prefs.getBoolean("userLoggedIn", false)
        set(value) = prefs.edit().putBoolean("userLoggedIn", value).apply()

    var showcaseDisplayed: Boolean
        get() = prefs.getBoolean("showcaseDisplayed", false)
        set(value) = prefs.edit().putBoolean("showcaseDisplayed", value).apply()

    var aiBannerDisplayed: Boolean
        get() = prefs.getBoolean("aiBannerDisplayed", false)
        set(value) = prefs.edit().putBoolean("aiBannerDisplayed", value).apply()

    var showcaseDisplayedHome: Int
        get() = prefs.getInt("showcaseDisplayedHome", 0)
        set(value) = prefs.edit().putInt("showcaseDisplayedHome", value).apply()

    fun clearSharedPreference(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "llama_prefs"
        private var instance: SharedPrefs? = null

        /** One instance per application context (a new Application gets fresh settings). */
        fun getInstance(context: Context): SharedPrefs {
            if (instance?.appContext !== context.applicationContext) {
                instance = SharedPrefs(context.applicationContext)
            }
            return instance!!
        }
    }
}
