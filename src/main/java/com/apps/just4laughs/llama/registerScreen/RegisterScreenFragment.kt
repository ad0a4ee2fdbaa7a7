/*
 * Registration screen that checks the nickname, email and password fields are filled, then shows a
 * progress indicator and asks RegisterViewModel to register. Each reply on the view model's
 * response LiveData hides the indicator. A status of 201 shows a toast and navigates to the login
 * screen, and any other status shows the reply message in a snackbar. initUi and observers run
 * from onViewStateRestored, after onCreateView has inflated the binding, so both are wired again
 * for every new view.
 */
package com.apps.just4laughs.llama.registerScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.apps.just4laughs.R
import com.apps.just4laughs.databinding.FragmentRegisterScreenBinding
import com.apps.just4laughs.llama.utils.setStatusBarColor
import com.example.llamabuddy.loginScreen.models.RegisterRequest
import com.example.llamabuddy.registerScreen.viewModel.RegisterViewModel
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RegisterScreenFragment : Hilt_RegisterScreenFragment(R.layout.fragment_register_screen) {

    /**
     * Backing view binding, set in onCreateView; binding throws if read while this is null.
     */
    private var _binding: FragmentRegisterScreenBinding? = null
    private val binding get() = _binding!!
    private val viewModel: RegisterViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        requireActivity().setStatusBarColor()
        _binding = FragmentRegisterScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the view exists, so binding is ready here.
        initUi()
        observers()
    }

    private fun observers() {
        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed and no
        // longer touches binding.
        viewModel.response.observe(viewLifecycleOwner) { response ->
            binding.progress.visibility = View.GONE
            // A null reply only hides the progress indicator.
            if (response != null) {
                // status is an Int?, so it is compared as text: 201 matches, while null becomes
                // "null" and falls through to the snackbar.
                if (response.status.toString() == "201"){
                    Toast.makeText(
                        requireActivity(),
                        "User Registered",
                        Toast.LENGTH_SHORT
                    ).show()
                    findNavController().navigate(R.id.action_registerScreenFragment_to_loginScreenFragment)
                } else {
                    // A null message falls back to a generic text.
                    Snackbar.make(
                        requireActivity().findViewById(android.R.id.content),
                        response.message ?: "Something went wrong",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun initUi() {
        binding.apply {
            registerButton.setOnClickListener {
                // Fields are checked in order and only the first empty one is reported; for
                // example, an empty email and password shows only the email prompt.
                when {
                    nicknameEdittext.editText?.text.toString().isEmpty() -> {
                        Snackbar.make(
                            requireActivity().findViewById(android.R.id.content),
                            "Please enter a NickName.",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                    emailEdittext.editText?.text.toString().isEmpty() -> {
                        Snackbar.make(
                            requireActivity().findViewById(android.R.id.content),
                            "Please enter an Email.",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                    passwordEdittext.editText?.text.toString().isEmpty() -> {
                        Snackbar.make(
                            requireActivity().findViewById(android.R.id.content),
                            "Please enter a Password.",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        // Stays visible until the response observer hides it.
                        binding.progress.visibility = View.VISIBLE
                        viewModel.register(
                            RegisterRequest(
                                nickname = nicknameEdittext.editText?.text.toString(),
                                email = emailEdittext.editText?.text.toString()
                            ), requireContext()
                        )
                    }
                }
            }
        }
    }
}
