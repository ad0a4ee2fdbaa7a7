/*
 * Nullable count and message pair; both are strings that default to null.
 */
package com.apps.just4laughs.llama.chatScreenFragment.models

data class MessageCount(
    var count:String?=null,
    var message:String?=null
) {
}
