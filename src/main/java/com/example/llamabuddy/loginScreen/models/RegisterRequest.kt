package com.example.llamabuddy.loginScreen.models

/**
 * Property names are the request's JSON keys. The avatars screen sends the phone number with
 * country code in email; the register and login screens send the email the user typed.
 */
data class RegisterRequest(
    var nickname: String? = null,
    var msisdn: String? = null,
    var email: String? = null,
    var deviceId: String? = null,
    var clientId: Int? = null
)
