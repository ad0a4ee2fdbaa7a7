package com.example.llamabuddy.loginScreen.models

/**
 * Property names are the request's JSON keys. The phone number with country code goes in email.
 */
data class RegisterRequest(
    var nickname: String? = null,
    var msisdn: String? = null,
    var email: String? = null,
    var deviceId: String? = null,
    var clientId: Int? = null
)
