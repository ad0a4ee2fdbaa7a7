/*
 * Builds argument-free NavDirections for the two actions leaving the login screen, to avatars and
 * to registration. Each call returns a new object wrapping that action id.
 */
package com.apps.just4laughs.llama.loginScreen

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.apps.just4laughs.R

class LoginScreenFragmentDirections private constructor() {
  companion object {
    fun actionLoginScreenFragmentToAvatarsScreenFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginScreenFragment_to_avatarsScreenFragment)

    fun actionLoginScreenFragmentToRegisterScreenFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginScreenFragment_to_registerScreenFragment)
  }
}
