/*
 * Nullable status code and message of a logout response; both default to null.
 */
package com.apps.just4laughs.llama.chatScreenFragment.models

data class LogoutModel(
    var status:Int?=null,
    var message:String?=null
) {
}
