/*
 * Builds navigation directions for leaving the chat screen, each wrapping only an action resource
 * id with no arguments.
 */
package com.apps.just4laughs.llama.chatScreenFragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.apps.just4laughs.R

/**
 * The private constructor leaves the companion functions as the only way in.
 */
class ChatScreenFragmentDirections private constructor() {

    companion object {
        /**
         * ActionOnlyNavDirections carries an empty argument bundle, so the login screen receives
         * no data from here.
         */
        fun actionChatScreenFragmentToLoginScreenFragment() : NavDirections {
            return ActionOnlyNavDirections(R.id.action_chatScreenFragment_to_loginScreenFragment)
        }

        fun actionChatScreenFragmentToAvatarsScreenFragment() : NavDirections {
            return ActionOnlyNavDirections(R.id.action_chatScreenFragment_to_avatarsScreenFragment)
        }
    }
}
