/*
 * Holds an optional integer image, optional message text and a required bot id.
 */
package com.example.llamabuddy.chatScreenFragment.models

data class AvatarModel(var image:Int?=null,
                        var chatMessage:String?=null,var botId:String)
