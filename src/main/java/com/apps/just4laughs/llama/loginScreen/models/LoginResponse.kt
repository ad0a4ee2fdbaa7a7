/*
 * Login reply fields, each nullable and null unless set.
 */
package com.apps.just4laughs.llama.loginScreen.models

data class LoginResponse(
    var user_id: String? = null,
    var name: String? = null,
    var message: String? = null,
    var thread_id: String? = null
)
