package com.apps.just4laughs.llama.avatarsScreen

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.apps.just4laughs.R

/**
 * The private constructor leaves only the companion factory for building these directions.
 */
class AvatarsScreenFragmentDirections private constructor() {
  companion object {
    /**
     * Action-only directions carry no arguments to the destination.
     */
    fun actionAvatarsScreenFragmentToChatScreenFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_avatarsScreenFragment_to_chatScreenFragment)
  }
}
