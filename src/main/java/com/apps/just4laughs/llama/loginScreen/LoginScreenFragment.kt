/*
 * Signs a user in by nickname. The login button checks the field, shows the progress bar and
 * passes a request to the view model. The view model's response LiveData then reports a status
 * code string back to the observer. On "200" the observer sends an analytics event, stores the
 * logged-in flag in shared preferences and moves to the avatars screen, while "400" and "401" show
 * a credentials snackbar. Listeners and the observer are attached in onViewStateRestored, after
 * the view exists, and the view model's data is cleared on both stop and destroy.
 */
package com.apps.just4laughs.llama.loginScreen

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.apps.just4laughs.R
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs
import com.apps.just4laughs.databinding.FragmentLoginScreenBinding
import com.apps.just4laughs.llama.utils.setStatusBarColor
import com.apps.just4laughs.utils.AppHelper
import com.example.llamabuddy.loginScreen.models.RegisterRequest
import com.example.llamabuddy.loginScreen.viewModel.LoginViewModel
import com.example.llamabuddy.utils.SharedPrefs
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginScreenFragment:Hilt_LoginScreenFragment(R.layout.fragment_login_screen) {
    /**
     * Non-null only after onCreateView assigns it; binding throws if read before then.
     */
    private var _binding: FragmentLoginScreenBinding?=null
    private val binding get()= _binding!!
    /**
     * Scoped to this fragment, so the same view model and its response outlive a rebuilt view.
     */
    private val viewModel:LoginViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setStatusBarColor(requireActivity()) /// setting the view Status bar color
        _binding = FragmentLoginScreenBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
    /**
     * Runs after onViewCreated for each new view, so listeners and the observer are attached once
     * per view against the current binding.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Log.d("observers", "onViewStateRestored called")
        initUi()
        observers()
    }

    private fun observers() {
        Log.d("observers", "observers method called")
        // Tied to viewLifecycleOwner, so this observer is removed with the view and a rebuilt view
        // registers a fresh one.
        viewModel.response.observe(viewLifecycleOwner) {
            Log.d("observers", "observers method called inside $it")
            // Progress is hidden for every value, including codes not matched below, which
            // otherwise do nothing.
            binding.progress.visibility=View.GONE
            when(it){
                "200"->{
                    // The stored nickname goes with the success event; the failure events leave
                    // that argument out.
                    ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true,"loginScreenLlama","userLoggedIn",0,"","","","","","","","","","",SharedPrefs.getInstance(requireContext()).nickName)
                    // Set before navigating, so the stored login state is in place when the
                    // avatars screen opens.
                    SharedPrefs.getInstance(requireContext()).userLoggedIn=true
                    findNavController().navigate(R.id.action_loginScreenFragment_to_avatarsScreenFragment)
                }
                "400"->{
                    ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true,"loginScreenLlama","loginApiFailed",400,"Please check your credentials","","","","","","","","","")
                    Snackbar.make(requireActivity().findViewById(android.R.id.content), "Please check your credentials", Snackbar.LENGTH_SHORT).show()
                }
                "401"->  {
                    ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true,"loginScreenLlama","loginApiFailed",401,"Please check your credentials","","","","","","","","","")
                    Snackbar.make(requireActivity().findViewById(android.R.id.content), "Please check your credentials", Snackbar.LENGTH_SHORT).show()
                }
            }

        }


    }

    private fun initUi() {
        binding.loginButton.setOnClickListener{
            // Only an empty field is rejected; a field holding spaces is sent as it is.
            if(binding.emailEdittext.editText?.text.toString().isEmpty()){
                Snackbar.make(requireActivity().findViewById(android.R.id.content), "Please enter your Nickname.", Snackbar.LENGTH_SHORT).show()
            }else{
                // Stays visible until the observer receives a response value.
                binding.progress.visibility=View.VISIBLE
                // The response observer navigates to avatars once the server accepts the login.
                viewModel.login(RegisterRequest(email = binding.emailEdittext.editText?.text.toString(), deviceId = AppHelper.getInstance().deviceId, clientId = 1), requireContext())
            }
        }
        // Goes to registration without calling the view model.
        binding.createAccount.setOnClickListener {
            findNavController().navigate(R.id.action_loginScreenFragment_to_registerScreenFragment)
        }
    }

    override fun onDestroy() {
        viewModel.clearData()
        super.onDestroy()
    }

    /**
     * Clears the view model each time the fragment stops, and onDestroy clears it again.
     */
    override fun onStop() {
        super.onStop()
        viewModel.clearData()
    }


}
