/*
 * Builds navigation directions with no arguments from the register screen to the login or avatars
 * screen; the fragment above navigates by the raw action ID instead.
 */
package com.apps.just4laughs.llama.registerScreen

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.apps.just4laughs.R

class RegisterScreenFragmentDirections private constructor() {
  companion object {
    fun actionRegisterScreenFragmentToLoginScreenFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerScreenFragment_to_loginScreenFragment)

    fun actionRegisterScreenFragmentToAvatarsScreenFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerScreenFragment_to_avatarsScreenFragment)
  }
}
