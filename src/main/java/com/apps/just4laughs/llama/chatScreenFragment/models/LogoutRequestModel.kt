/*
 * Logout request body; Gson writes userId as user_id and token as auth_token.
 */
package com.apps.just4laughs.llama.chatScreenFragment.models

import com.google.gson.annotations.SerializedName

data class LogoutRequestModel(
    @SerializedName("user_id") var userId:String?=null,
    @SerializedName("auth_token") var token:String?=null,
) {
}
