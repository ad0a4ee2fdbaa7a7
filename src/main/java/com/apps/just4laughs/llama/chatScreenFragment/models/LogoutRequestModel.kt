package com.apps.just4laughs.llama.chatScreenFragment.models

/**
 * Both fields are nullable and default to null, so an empty request can be built.
 */
data class LogoutRequestModel(
    var user_id:String?=null,
    var auth_token:String?=null,
) {
}
