package com.example.llamabuddy.loginScreen.models

/**
 * Property names are written snake_case so they match the request's JSON keys.
 */
data class RegisterRequest(
    var name: String? = null,
    var phone_number: String? = null,
    var device_id: String?=null
)
