/*
 * Shows a grid of avatars for the user to pick from, and registers a nickname for users who don't
 * have one yet. At view creation it requests the avatars and, when a stored nickname is empty, a
 * login; both results feed one counter in the view model, and the progress indicator is hidden
 * only once that counter reaches two. Picking an avatar, and typing a nickname when none is
 * stored, enables the Go button. Go saves the avatar as JSON and then either registers the
 * nickname or goes straight to the chat screen. A register status of "201" also leads to chat.
 */
package com.apps.just4laughs.llama.avatarsScreen

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.apps.just4laughs.R
import com.apps.just4laughs.activities.HomeActivity
import com.apps.just4laughs.analytics.AnalyticsEngine.ActionsKey
import com.apps.just4laughs.analytics.AnalyticsEngine.Screens
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs
import com.apps.just4laughs.databinding.FragmentAvatarsScreenBinding
import com.apps.just4laughs.llama.avatarsScreen.avatarViewModel.AvatarViewModel
import com.apps.just4laughs.llama.utils.setStatusBarColor
import com.apps.just4laughs.utils.AppHelper
import com.apps.just4laughs.utils.AppSharedPrefs
import com.example.llamabuddy.avatarsScreen.adapter.AvatarGridAdapter
import com.example.llamabuddy.avatarsScreen.model.AvatarGridInterface
import com.example.llamabuddy.avatarsScreen.model.Bots
import com.example.llamabuddy.loginScreen.models.RegisterRequest
import com.example.llamabuddy.utils.SharedPrefs
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AvatarsScreenFragment :
    Hilt_AvatarsScreenFragment(R.layout.fragment_avatars_screen) {

    private var _binding : FragmentAvatarsScreenBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private val viewModel : AvatarViewModel by viewModels()

    @Inject
    lateinit var gson : Gson

    /**
     * Assigned in onCreateView, so the nickname checks in onViewCreated and initUi can already use
     * it.
     */
    private var sharedPrefs: SharedPrefs? = null
    private var avatarsAdapter: AvatarGridAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        requireActivity().setStatusBarColor()
        _binding = FragmentAvatarsScreenBinding.inflate(inflater, container, false)

        sharedPrefs = SharedPrefs.getInstance(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        observers()
        // The login observer may show this container again later if the login reports "400".
        if ((sharedPrefs?.nickName?:"").isNotEmpty()){
            binding.emailContainer.visibility = View.GONE
        }
        ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true, Screens.avatarScreenLlama.name,  ActionsKey.avatarScreenOpened.name, 0,
            "", "", "", "", "", "", "", "", "", "")

    }

    private fun observers() {
        // Null responses neither fill the grid nor count toward the two completed calls. For
        // example, when a nickname is stored, initUi has already set the counter to 1, so the
        // first avatar response brings it to 2 and hides the progress indicator. Without a stored
        // nickname, the login and avatar responses each add one, in either order.
        viewModel.response.observe(viewLifecycleOwner){ avatarsResponse ->
            if (avatarsResponse != null){
                avatarsAdapter?.setData(avatarsResponse.bots)
                viewModel.apiCallCounter++
                if (viewModel.apiCallCounter == 2)
                    binding.progress.visibility = View.GONE
            }
        }

        viewModel.responseRegister.observe(viewLifecycleOwner){
            if(it != null){
                binding.progress.visibility = View.GONE
                // The status is compared as text, so a numeric 201 passes as "201".
                if (it.status.toString() == "201") {
                    Toast.makeText(requireActivity(), "User Registered", Toast.LENGTH_SHORT).show()
                    // Sets the flag before leaving, so it is stored even though the view is about
                    // to go.
                    sharedPrefs?.userAvatarSelected = true
                    findNavController().navigate(AvatarsScreenFragmentDirections.actionAvatarsScreenFragmentToChatScreenFragment())
                } else {
                    val view = requireActivity().findViewById<View>(android.R.id.content)
                    Snackbar.make(view, it.message ?: "Something went wrong", Snackbar.LENGTH_SHORT).show()
                }
            }
        }

        viewModel.responseLogin.observe(viewLifecycleOwner){
            // Unlike the avatar observer, every emitted value counts here, null included.
            viewModel.apiCallCounter++
            if (viewModel.apiCallCounter == 2)
                binding.progress.visibility = View.GONE
            // "200" hides the email entry and "400" shows it. "401" and any other value leave it
            // as it was.
            when(it){
                "200"-> {
                    binding.emailContainer.visibility = View.GONE
                }
                "400"-> {
                    binding.emailContainer.visibility = View.VISIBLE
                }
                "401"->{

                }
            }
        }
    }

    private fun initUi() {
        // The button starts disabled, and only checkButtonStatus enables it.
        binding.goButton.alpha = 0.5f
        binding.goButton.isEnabled = false
        binding.progress.visibility = View.VISIBLE
        // The count starts again with each view: the view model, and its count, outlive the view.
        viewModel.apiCallCounter = 0

        // login the user
        if (sharedPrefs?.nickName?.isEmpty() == true){
            // The stored number with country code is sent in the email field. msisdn is left null.
            val body = RegisterRequest(
                msisdn = null,
                email = AppSharedPrefs.getInstance().msisdnwithcountrycode,
                deviceId = AppHelper.getInstance().deviceId,
                clientId = 1
            )
            viewModel.login(body, requireContext())
        }
        else
            viewModel.apiCallCounter++

        viewModel.getBotsAvatars(requireContext())

        binding.goButton.setOnClickListener {
            // The button is only enabled once selectedAvatar has been set, so the saved JSON comes
            // from a chosen avatar.
            val botJson = gson.toJson(viewModel.selectedAvatar)
            SharedPrefs.getInstance(requireContext()).selectedAvatar = botJson
            ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true,
                Screens.avatarScreenLlama.name,  ActionsKey.selectedAvatar.name, 0,
                "", "", "", "", "", "", "", "", "", "", avatarName = viewModel.selectedAvatar?.name?:"")

            // An empty stored nickname marks a new user. The typed nickname is registered first,
            // and navigation waits for the responseRegister observer to see "201".
            if (SharedPrefs.getInstance(requireContext()).nickName!!.isEmpty()) {
                binding.progress.visibility = View.VISIBLE
                val nickNameRequest = RegisterRequest(
                    nickname = viewModel.nickName?: "",
                    email = AppSharedPrefs.getInstance().msisdnwithcountrycode,
                    deviceId = AppHelper.getInstance().deviceId
                )
                viewModel.register(nickNameRequest, requireContext())
            }else{
                findNavController().navigate(AvatarsScreenFragmentDirections.actionAvatarsScreenFragmentToChatScreenFragment())
            }
        }
        // Must run before mListener is assigned below, because that assignment targets the adapter
        // created here.
        setupRecyclerAdapter()

        avatarsAdapter?.mListener = object : AvatarGridInterface {
            // Each click replaces the previous choice and rechecks whether Go may be enabled.
            override fun onAvatarClick(avatar: Bots) {
                viewModel.selectedAvatar = avatar
                checkButtonStatus()
            }
            override fun onInfoClick(data: String) {
                openDescriptionDialog(data)
            }

        }
        binding.backButton.setOnClickListener {
            // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new
            // one. finishAffinity then closes this activity and the ones below it with the same
            // affinity.
            val openHomeActivity = Intent(requireActivity(), HomeActivity::class.java)
            openHomeActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(openHomeActivity)
            requireActivity().finishAffinity()
        }

        setupEdittext()


    }

    /**
     * With no stored nickname, both an avatar and a non-empty typed nickname are needed. Otherwise
     * an avatar alone is enough. For example, a stored empty nickname with an avatar picked but
     * the field empty leaves Go disabled at 0.5 alpha.
     */
    private fun checkButtonStatus() {
        if(SharedPrefs.getInstance(requireContext()).nickName!!.isEmpty()){
            if(viewModel.selectedAvatar != null && viewModel.nickName!!.isNotEmpty()){
                binding.goButton.alpha = 1f
                binding.goButton.isEnabled = true
            }else{
                binding.goButton.alpha = 0.5f
                binding.goButton.isEnabled = false
            }
        }else{
            if(viewModel.selectedAvatar != null ){
                binding.goButton.alpha = 1f
                binding.goButton.isEnabled = true
            }else{
                binding.goButton.alpha = 0.5f
                binding.goButton.isEnabled = false
            }
        }
    }

    private fun setupEdittext() {
        binding.nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores the whole current text after every edit, so the view model always holds
                // the field's latest value.
                viewModel.nickName = s.toString()
                checkButtonStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    private fun setupRecyclerAdapter() {
        avatarsAdapter = AvatarGridAdapter()
        // Starts empty so the grid has an adapter before the avatar response arrives and setData
        // fills it.
        avatarsAdapter?.setData(ArrayList())
        binding.avatarGridAdapter.adapter = avatarsAdapter
    }

    /**
     * Shows data in a modal dialog that can only be closed with its OK button, since
     * setCancelable(false) blocks back presses and outside touches.
     */
    fun openDescriptionDialog(data : String) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.sample_dialog)
        // A transparent window background lets the layout's own background shape show without the
        // default frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)

        val subtitleText: AppCompatTextView = dialog.findViewById(R.id.subtitle_text)
        val okBtn: Button = dialog.findViewById(R.id.ok_button)
        okBtn.setOnClickListener { dialog.dismiss() }

          subtitleText.text = data
        // Setting the window size after setContentView makes the dialog span the screen width and
        // wrap its height.
        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        dialog.show()
    }


}
