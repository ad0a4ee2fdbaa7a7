/*
 * Runs a chat screen where the user sends text or recorded voice messages to one bot avatar and
 * sees replies and paged history in a list. The avatar is read from SharedPrefs as JSON in
 * onCreateView. Its id picks an avatarType (1, 2 or 3) and one of three per-bot lists held in
 * MyViewModel, and those lists refill the ChatAdapter when the user switches avatars from the side
 * drawer. A send adds the user's bubble at once, covers the input with overlappedBottom and locks
 * the drawer; the response observer undoes this and adds the reply. History pages arrive through
 * responseChatList and are put in front of the stored history after a one-second delay.
 */
package com.apps.just4laughs.llama.chatScreenFragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.apps.just4laughs.R
import com.apps.just4laughs.activities.HomeActivity
import com.apps.just4laughs.analytics.AnalyticsEngine
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs
import com.apps.just4laughs.databinding.FragmentChatScreenBinding
import com.apps.just4laughs.llama.chatScreenFragment.adapters.ChatAdapter
import com.apps.just4laughs.llama.utils.DebugLogManager
import com.apps.just4laughs.llama.utils.isInternetAvailable
import com.apps.just4laughs.llama.utils.loadImage
import com.apps.just4laughs.llama.utils.setStatusBarColor
import com.devlomi.record_view.OnRecordListener
import com.example.kamalgpt.model.Choice
import com.example.llamabuddy.avatarsScreen.model.Bots
import com.example.llamabuddy.chatScreenFragment.adapters.AvatarsAdapter
import com.example.llamabuddy.chatScreenFragment.clickInterface.ClickListener
import com.example.llamabuddy.chatScreenFragment.models.ChatHistoryRequest
import com.example.llamabuddy.chatScreenFragment.models.ChatRequestModel
import com.example.llamabuddy.chatScreenFragment.viewModel.MyViewModel
import com.example.llamabuddy.utils.AppHelper
import com.example.llamabuddy.utils.SharedPrefs
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import smartdevelop.ir.eram.showcaseviewlib.config.PointerType

@AndroidEntryPoint
class ChatScreenFragment : Hilt_ChatScreenFragment(R.layout.fragment_chat_screen) {
    /**
     * Set in onCreateView. binding unwraps it with !!, so any read before onCreateView runs throws
     * NullPointerException.
     */
    private var _binding: FragmentChatScreenBinding? = null
    private val binding get() = _binding!!

    /**
     * Fragment-scoped ViewModel holding the selected avatar, the ChatAdapter, the three per-bot
     * lists, their timestamps and the apiCalledBot flags. onDestroyView calls its clearData.
     */
    internal val viewModel : MyViewModel by viewModels()
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Starts as the "audios" cache directory from onCreateView. audioRecordingStart replaces it
     * with the full file path, and callAudioApi opens that path with !!.
     */
    private var outputFilePath: String? = null
    /**
     * Milliseconds at recording start. The same value names the audio file, goes to chatMessage
     * with the request and becomes the timestamp of the user's audio bubble, so all three refer to
     * one moment.
     */
    var timeStampAudio: Long = 0L
    private val chatList = ArrayList<Choice>()
    /**
     * Mirrors the query field on every change. It becomes the text of the outgoing text bubble and
     * also of the audio bubble built in callAudioApi.
     */
    var searchText = ""
    /**
     * Time of the last accepted send tap, on the elapsedRealtime clock, for the 700 ms debounce.
     */
    private var mLastClickTime: Long = 0
    private var mediaPlayer: MediaPlayer? = null
    private var selectedImageUri: Uri? = null
    private var avatarsAdapter: AvatarsAdapter? = null
    private var sharedPrefs: SharedPrefs? = null
    private var showcaseJob: Job? = null

    @Inject
    lateinit var gson: Gson

    /**
     * Registered as a field initializer because activity-result launchers have to be registered
     * before the fragment is created. After a denial, shouldShowRequestPermissionRationale returns
     * false once the system will no longer show the prompt, so only then does the user get a
     * Snackbar that leads to Settings. Otherwise a toast is enough, because asking again can still
     * show the prompt.
     */
    private val micResult = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        DebugLogManager.getInstance().logsForDebugging("Permission", "isGranted " + it)
        if (!it) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
                showPermissionDeniedSnackbar("Enable Mic permission.")
            } else {
                Toast.makeText(requireActivity(), "Mic Permission Denied.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Anchored to the activity's content root, so it shows no matter which child view has focus.
     */
    private fun showPermissionDeniedSnackbar(message: String) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            .setAction("Settings") {
                openAppSettings()
            }.show()
    }

    /**
     * A "package:" URI with this app's package name opens this app's details page, where the user
     * can grant the microphone by hand.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Reads the stored avatar and the audio cache directory before the view is inflated.
     * onViewCreated reads viewModel.selectedAvatar at once, so this step has to come first. Each
     * creation also marks userAvatarSelected in prefs.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        sharedPrefs = SharedPrefs.getInstance(requireContext())
        viewModel.selectedAvatar = gson.fromJson(sharedPrefs?.selectedAvatar, Bots::class.java)
        outputFilePath = AppHelper.getInstance().getCacheDirectory(requireContext(), "audios")
        setStatusBarColor(requireActivity())
        _binding = FragmentChatScreenBinding.inflate(inflater, container, false)
        sharedPrefs?.userAvatarSelected = true
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAudioRecorderButton()
        ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true, AnalyticsEngine.Screens.chatScreenLlama.name, AnalyticsEngine.ActionsKey.chatScreenOpened.name, 0, "", "", "", "", "", "", "", "", "", "", "", viewModel.selectedAvatar.name ?: "", "")
        binding.recordView.setSoundEnabled(false)
        viewModel.selectedAvatar.avatarImage?.let { loadImage(binding.userImage, it) }
        binding.userName.text = viewModel.selectedAvatar.name ?: ""
        showShimmer()
        // The id sets avatarType: "97831" gives 2, "97832" gives 1, and "97835" or any other id
        // gives 3. The matching apiCalledBot flag records that the first page was requested, so
        // updateUI does not request it again for this bot.
        when (viewModel.selectedAvatar.id) {
            "97831" -> {
                viewModel.avatarType = 2
                viewModel.apiCalledBot2 = true
            }
            "97832" -> {
                viewModel.avatarType = 1
                viewModel.apiCalledBot1 = true
            }
            "97835" -> {
                viewModel.avatarType = 3
                viewModel.apiCalledBot3 = true
            }
            else -> {
                viewModel.avatarType = 3
                viewModel.apiCalledBot3 = true
            }
        }
        // The first page has no timestamp and asks for 10 messages. Pull-to-refresh later sends
        // the stored timestampBotN to ask for the next page.
        viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10))

        setUpRecyclerView()
        setUpDrawerRecyclerAdapter()
        binding.idEdtQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Shows the send button while there is text and the record button when the field is
            // empty. For example, typing "hi" shows send, and clearing the field brings back
            // record. Nothing switches while a recording is in progress.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchText = s.toString()

                if (!viewModel.isAudioRecording) {
                    if (s.toString().isEmpty()) {
                        binding.recordButton.visibility = View.VISIBLE
                        binding.sendButton.visibility = View.GONE
                    } else {
                        binding.recordButton.visibility = View.GONE
                        binding.sendButton.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // With no item animator, adding items and notifyDataSetChanged redraw the list without
        // animation.
        binding.recyclerViewGpt.itemAnimator = null
        binding.sendButton.setOnClickListener {
            // Two taps 500 ms apart: the second is dropped. mLastClickTime changes only on taps
            // that get through, so a burst of quick taps sends once.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 700) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // When offline, only a toast appears and the typed text stays in the field.
            if (isInternetAvailable(requireContext())) {
                val timeStamp = System.currentTimeMillis()
                // view_type 0 is the user's text bubble. The code uses 1 for bot text, 2 for the
                // typing placeholder, 3 for user audio and 4 for bot audio.
                val chat = Choice(
                    text = searchText.trim(),
                    view_type = 0,
                    timestamp = timeStamp
                )
                viewModel.chatAdapter?.addData(chat)
                addDataToLocalLists(chat)
                // The typing placeholder (view_type 2, null timestamp) is added 400 ms later, if the
                // reply has not come yet. The response observer removes it.
                Handler().postDelayed({
                    // overlappedBottom is set visible synchronously just below, before this runs.
                    // If it is still visible after 400 ms, the response observer has not yet
                    // handled a reply.
                    if (binding.overlappedBottom.visibility != View.VISIBLE) return@postDelayed
                    val chat = Choice(
                        text = getString(R.string.typing),
                        view_type = 2,
                        timestamp = null
                    )
                    viewModel.chatAdapter?.addData(chat)
                    binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
                }, 400)

                // The cover, the unclickable avatar image and the locked drawer stop a second send
                // or an avatar switch while a reply is pending. Both response branches restore all
                // three.
                binding.overlappedBottom.visibility = View.VISIBLE
                binding.userImage.isClickable = false
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                // Scrolls to the last index: with 5 items that is position 4. The fallback 0 is
                // used only when no adapter exists.
                binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
                val chatRequest = ChatRequestModel(
                    userId = sharedPrefs?.userId,
                    botId = viewModel.selectedAvatar.id,
                    msgType = "text",
                    msgData = binding.idEdtQuery.text.toString().trim(),
                    sessionId = "xyz",
                    userName = sharedPrefs?.nickName
                )
                // The request takes its text from the field, and the field is cleared after
                // sending. Clearing fires onTextChanged, which shows the record button again.
                viewModel.chatMessage(chatRequest)
                binding.idEdtQuery.text?.clear()
                binding.idEdtQuery.clearFocus()
                hideKeyboard(requireActivity())
            } else Toast.makeText(requireContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show()
        }
        // Handles each reply. For an audio reply, text carries base64 audio that is written to a
        // cache file before the bubble is added. In both branches every typing placeholder is
        // removed and the waiting state ends. An empty text then produces a toast instead of a
        // bubble.
        viewModel.response.observe(viewLifecycleOwner) { result ->
            result?.let {
                if (it.resp_type == "audio") {
                    // The file is named after the reply's timestamp plus ".mp3" in the same
                    // "audios" directory as the recordings. A null timestamp turns into the text
                    // "null" in the name.
                    val file = AppHelper.getInstance().getCacheDirectory(requireContext(), "audios") + File.separator + it.timestamp + ".mp3"
                    AppHelper.getInstance().base64ToAudioFile(it.text ?: "", file)
                    try {
                        // removeAll drops every placeholder, even if more than one was added. The
                        // items leave at unknown positions, so the whole list is refreshed with
                        // notifyDataSetChanged.
                        viewModel.chatAdapter?.chatList?.let { list -> list.removeAll { c -> c.view_type == 2 } }
                        binding.userImage.isClickable = true
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        binding.overlappedBottom.visibility = View.GONE
                        viewModel.chatAdapter?.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    if (it.text!!.isNotEmpty()) {
                        it.view_type = 4
                        viewModel.chatAdapter?.addData(it)
                        addDataToLocalLists(it)
                        binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
                    } else {
                        // A null timestamp marks a failed request and gets a retry message. A
                        // reply that has a timestamp but no text gets the "no answer" message.
                        if (it.timestamp == null) {
                            Toast.makeText(requireContext(), "There was an issue. Please Try Again.", Toast.LENGTH_LONG).show()
                        } else
                            try {
                                Toast.makeText(requireContext(), "Sorry, I don't have an answer for that", Toast.LENGTH_LONG).show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                    }
                } else {
                    try {
                        viewModel.chatAdapter?.chatList?.let { list -> list.removeAll { c -> c.view_type == 2 } }
                        binding.userImage.isClickable = true
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        viewModel.chatAdapter?.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    binding.overlappedBottom.visibility = View.GONE
                    it.view_type = 1
                    // Turning null into "" lets the emptiness check below run without a null case.
                    it.text = it.text ?: ""
                    if (it.text!!.isNotEmpty()) {
                        viewModel.chatAdapter?.addData(it)
                        addDataToLocalLists(it)
                        binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
                    } else {
                        if (it.timestamp == null) {
                            Toast.makeText(requireContext(), "There was an issue. Please Try Again.", Toast.LENGTH_LONG).show()
                        } else
                            try {
                                Toast.makeText(requireContext(), "Sorry, I don't have an answer for that", Toast.LENGTH_LONG).show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                    }
                }
            }
        }
        // The avatar image opens or closes the drawer. It is made unclickable while a reply is
        // pending.
        binding.userImage.setOnClickListener {
            toggleDrawer()
        }
        binding.imageButtonView.setOnClickListener {
            openGallery()
        }
        binding.backButton.setOnClickListener {
            findNavController().navigate(ChatScreenFragmentDirections.actionChatScreenFragmentToAvatarsScreenFragment())
        }
        observers()
        // Each refresh sets avatarType first, so handleChatResult puts the returned page into the
        // right per-bot list. It sends that bot's stored timestamp to ask for the next page of 10.
        binding.refreshLayout.setOnRefreshListener {
            when (viewModel.selectedAvatar.id) {
                "97831" -> {
                    viewModel.avatarType = 2
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10, timestamp = viewModel.timestampBot2))
                }
                "97832" -> {
                    viewModel.avatarType = 1
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10, timestamp = viewModel.timestampBot1))
                }
                "97835" -> {
                    viewModel.avatarType = 3
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10, timestamp = viewModel.timestampBot3))
                }
                else -> {
                    viewModel.avatarType = 3
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10, timestamp = viewModel.timestampBot3))
                }
            }
        }
        binding.clearChatButton.setOnClickListener {
            val popupMenu = PopupMenu(requireContext(), binding.clearChatButton)
            val inflater: MenuInflater = popupMenu.menuInflater
            inflater.inflate(R.menu.chat_menu, popupMenu.menu)

            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.menu_item1 -> {
                        // The delete needs a stored userId, because !! throws if it is missing.
                        // The result comes back through the chatDeleted observer, which clears the
                        // local list.
                        ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true, AnalyticsEngine.Screens.chatScreenLlama.name, AnalyticsEngine.ActionsKey.clearChatButtonPressed.name, 0, "", "", "", "", "", "", "", "", "", "", "", viewModel.selectedAvatar.name ?: "", "")

                        viewModel.deleteAllChat(sharedPrefs?.userId!!)
                        true
                    }
                    else -> false
                }
            }
            popupMenu.show()
        }
        setupAudioTranscription()
        binding.homeButton.setOnClickListener {
            // REORDER_TO_FRONT reuses an existing HomeActivity. finishAffinity then finishes this
            // activity and the ones below it in its task that share its affinity.
            val intent = Intent(requireActivity(), HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            requireActivity().finishAffinity()
        }
        // Back always navigates to the avatars screen instead of popping. The callback is tied to
        // this view's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigate(ChatScreenFragmentDirections.actionChatScreenFragmentToAvatarsScreenFragment())
            }
        })

        // Asks for the stored message count for this user and bot. The msgCount observer passes
        // the result on to analytics.
        viewModel.messageCount(sharedPrefs?.userId!!, viewModel.selectedAvatar.id ?: "")
    }

    private fun setupAudioTranscription() {
    }

    /**
     * onStart stops any playback in the adapter before recording, so the two do not overlap.
     * onFinish sends only when the mic permission is held, onCancel and onLessThanSecond discard
     * the recording, and whiteContainer is visible only during the gesture.
     */
    private fun setupAudioRecorderButton() {
        binding.recordButton.setRecordView(binding.recordView)
        binding.recordView.setOnRecordListener(object : OnRecordListener {
            override fun onStart() {
                viewModel.chatAdapter?.releaseMediaPlayer()
                startRecording()

                binding.whiteContainer.visibility = View.VISIBLE
            }

            override fun onCancel() {
                Handler().postDelayed({
                    binding.whiteContainer.visibility = View.GONE
                }, 1000)
                stopRecording()
            }

            // Without the permission no recorder was started, so there is nothing to stop or send.
            override fun onFinish(recordTime: Long, limitReached: Boolean) {
                binding.whiteContainer.visibility = View.GONE
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    stopRecording()
                    callAudioApi()
                }
            }

            override fun onLessThanSecond() {
                binding.whiteContainer.visibility = View.GONE
                stopRecording()
                Toast.makeText(requireActivity(), "Record longer", Toast.LENGTH_SHORT).show()
            }

            override fun onLock() {}
        })
    }

    /**
     * When permission is missing, the gesture goes on without recording. Once the permission is
     * granted, the user has to hold the button again.
     */
    private fun startRecording() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            audioRecordingStart()
        } else {
            askAudioPermission()
        }
    }

    /**
     * A new recorder is made for each recording. MediaRecorder needs the calls in this order:
     * source, format, encoder, output file, prepare, start. The container is MPEG-4 with AAC
     * audio; the file name carries only the start timestamp and the ".mp3" suffix.
     */
    private fun audioRecordingStart() {
        mediaRecorder = MediaRecorder()
        timeStampAudio = System.currentTimeMillis()
        mediaRecorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            val fileName = timeStampAudio.toString() + ".mp3"
            val rootPath: String = AppHelper.getInstance().getCacheDirectory(requireContext(), "audios") + File.separator + fileName
            outputFilePath = rootPath

            setOutputFile(outputFilePath)
            try {
                prepare()
                start()
            } catch (e: Exception) {
                // prepare throws IOException (e.g. the file can't be made), start IllegalStateException
                e.printStackTrace()
                release()
                mediaRecorder = null
            }
        }
    }

    /**
     * The result of the request arrives in the micResult callback.
     */
    fun askAudioPermission() {
        DebugLogManager.getInstance().logsForDebugging("Permission", "mainActivity ask Permission block")
        micResult.launch(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Setting mediaRecorder to null means the next recording builds a fresh recorder. When no
     * recorder exists, the apply block is skipped and nothing happens.
     */
    private fun stopRecording() {
        try {
            // stop() throws if the recorder never started or captured no data. The catch then
            // releases the recorder.
            mediaRecorder?.apply {
                stop()
                reset()
                release()

            }
            mediaRecorder = null
        } catch (e: Exception) {
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
        }
    }

    /**
     * Reads the whole recording into memory, base64-encodes it and sends it as an "audio" message
     * stamped with timeStampAudio. It then adds the user's audio bubble and enters the same
     * waiting state as a text send. For example, a 30,000-byte file becomes 40,000 base64
     * characters, plus the line breaks that Base64.DEFAULT inserts.
     */
    private fun callAudioApi() {
        DebugLogManager.getInstance().logsForDebugging("AudioFile", "outfile -> $outputFilePath")
        val file = File(outputFilePath!!)
        val bytes = ByteArray(file.length().toInt())
        try {
            FileInputStream(file).use { it.read(bytes) }
        } catch (e: IOException) {
            // Nothing was recorded (or it can't be read), so nothing is sent.
            e.printStackTrace()
            return
        }
        val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
        // The base64 string is passed as the message data, with the same fixed session id that the
        // text path uses.
        viewModel.chatMessage(ChatRequestModel(sharedPrefs?.userId, viewModel.selectedAvatar.id, msgType = "audio", base64, "xyz", sharedPrefs?.nickName), timeStampAudio)

        val chat = Choice(
            text = searchText.trim(),
            view_type = 3,
            timestamp = timeStampAudio
        )
        viewModel.chatAdapter?.addData(chat)
        addDataToLocalLists(chat)
        // The same delayed typing placeholder as the text send, with the same visibility check.
        Handler().postDelayed({
            if (binding.overlappedBottom.visibility != View.VISIBLE) return@postDelayed
            val chat = Choice(
                text = getString(R.string.typing),
                view_type = 2,
                timestamp = null
            )
            viewModel.chatAdapter?.addData(chat)
            binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
        }, 400)

        binding.overlappedBottom.visibility = View.VISIBLE
        binding.userImage.isClickable = false
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
    }

    /**
     * Releasing and then clearing the field makes repeated calls do nothing.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer?.let {
            it.release()
            mediaPlayer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Resets the ViewModel's data each time the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clearData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * The showcaseDisplayed flag is written only when the second guide is dismissed. If the user
     * leaves before then, the guides start again on the next onStart.
     */
    override fun onStart() {
        super.onStart()
        // Show the showcase only if it hasn't been displayed yet
        if (sharedPrefs?.showcaseDisplayed != true) {
            showcaseJob = lifecycleScope.launch(Dispatchers.IO) {
                delay(2_000L) // Wait for 2 seconds on the IO dispatcher
                withContext(Dispatchers.Main) {
                    openShowCase1()
                }
            }
        }
        Log.d("Lifecycle", "onStart called")
    }

    override fun onStop() {
        super.onStop()
        Log.d("Lifecycle", "onStop called")
        // Stops both this fragment's player and the adapter's player, so audio stops when the
        // screen is no longer visible.
        releaseMediaPlayer()
        viewModel.chatAdapter?.releaseMediaPlayer()
        showcaseJob?.cancel() // Cancel the pending showcase coroutine
    }


    /**
     * A null value from chatDeleted or logoutStatus is ignored, true runs the success path and
     * false shows a failure toast.
     */
    private fun observers() {
        viewModel.responseChatList.observe(viewLifecycleOwner) { list ->
            handleChatResult(list)
        }
        viewModel.chatDeleted.observe(viewLifecycleOwner) {
            if (it != null) if (it) {
                // Uses the same id-to-list mapping as everywhere else, so the cleared list is the
                // one shown for the current avatar.
                when (viewModel.selectedAvatar.id) {
                    "97831" -> {
                        viewModel.listBot2.clear()
                    }
                    "97832" -> {
                        viewModel.listBot1.clear()
                    }
                    "97835" -> {
                        viewModel.listBot3.clear()
                    }
                    else -> {
                        viewModel.listBot3.clear()
                    }
                }
                viewModel.chatAdapter?.setData(ArrayList())
                Toast.makeText(requireActivity(), "Chat Deleted", Toast.LENGTH_SHORT).show()
            } else Toast.makeText(requireActivity(), "Something went wrong", Toast.LENGTH_SHORT).show()
        }

        viewModel.logoutStatus.observe(viewLifecycleOwner) {
            // After a successful logout every stored preference is wiped, including the selected
            // avatar and userId, before the app navigates to login.
            if (it != null) if (it) {
                Toast.makeText(requireActivity(), "Logged Out", Toast.LENGTH_SHORT).show()
                sharedPrefs?.clearSharedPreference(requireContext())
                findNavController().navigate(ChatScreenFragmentDirections.actionChatScreenFragmentToLoginScreenFragment())
            } else Toast.makeText(requireActivity(), "Log Out Failed", Toast.LENGTH_SHORT).show()
        }
        viewModel.msgCount.observe(viewLifecycleOwner) {
            // A non-null count is sent as the last analytics field, next to the avatar name.
            it?.let { ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(true, AnalyticsEngine.Screens.chatScreenLlama.name, AnalyticsEngine.ActionsKey.totalRecordsChatHistory.name, 0, "", "", "", "", "", "", "", "", "", "", "", viewModel.selectedAvatar.name ?: "", it) }
        }
    }

    /**
     * Stops the refresh spinner at once and hides the shimmer after its own one-second delay. A
     * non-null page is then added to the adapter and put in front of the list chosen by
     * avatarType, again after one second. For example, listBot1 [c, d] and page [a, b] become [a,
     * b, c, d]. An avatarType other than 1 to 3 adds nothing, and a null page gets an error toast.
     */
    private fun handleChatResult(listChat : ArrayList<Choice>?){
        hideShimmer();
        binding.refreshLayout.isRefreshing = false;
        if (null != listChat)
            // New results are placed before the bot's stored history
            when(viewModel.avatarType){
                1->{
                    android.os.Handler().postDelayed({
                        viewModel.chatAdapter?.appendData(listChat);
                        viewModel.listBot1 = (listChat + viewModel.listBot1) as ArrayList<Choice>;
                    }, 1000);
                }
                2->{
                    android.os.Handler().postDelayed({
                        viewModel.chatAdapter?.appendData(listChat);
                        viewModel.listBot2 = (listChat + viewModel.listBot2) as ArrayList<Choice>;
                    }, 1000);
                }
                3->{
                    android.os.Handler().postDelayed({
                        viewModel.chatAdapter?.appendData(listChat);
                        viewModel.listBot3 = (listChat + viewModel.listBot3) as ArrayList<Choice>;
                    }, 1000);
                }
            }
        else {
            Toast.makeText(requireActivity(), "Something went wrong", Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showShimmer() {
        // Shown while a history page loads. Both this and handleChatResult wait 1000 ms, so the
        // shimmer hides at about the time the page appears.
        binding.shimmerLayout.visibility = View.VISIBLE
        binding.shimmerLayout.startShimmer()
    }

    internal fun hideShimmer() {
        Handler().postDelayed({
            binding.shimmerLayout.visibility = View.GONE
            binding.shimmerLayout.stopShimmer()
        }, 1000)
    }

    /**
     * Each bubble added to the adapter is also appended here, as a new list, so switching back to
     * this avatar restores it. The id mapping is the same as in onViewCreated.
     */
    private fun addDataToLocalLists(chat: Choice) {
        when (viewModel.selectedAvatar.id) {
            "97831" -> {
                viewModel.listBot2 = (viewModel.listBot2 + chat) as ArrayList<Choice>
            }
            "97832" -> {
                viewModel.listBot1 = (viewModel.listBot1 + chat) as ArrayList<Choice>
            }
            "97835" -> {
                viewModel.listBot3 = (viewModel.listBot3 + chat) as ArrayList<Choice>
            }
            else -> {
                viewModel.listBot3 = (viewModel.listBot3 + chat) as ArrayList<Choice>
            }
        }
    }

    /**
     * Fills the drawer from the stored avatars list. Tapping an avatar closes the drawer and
     * switches the chat to that avatar.
     */
    private fun setUpDrawerRecyclerAdapter() {
        avatarsAdapter = AvatarsAdapter()
        setAdapterData()
        binding.navLayout.avatarsRecyclerView.adapter = avatarsAdapter
        binding.navLayout.avatarsRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        avatarsAdapter?.mListener = object : ClickListener {
            override fun onClick(avatar: Bots) {
                toggleDrawer()
                updateUI(avatar)
            }
        }
    }


    /**
     * Saves the choice to prefs as JSON, so the next onCreateView opens the same avatar. The first
     * visit to each bot shows the shimmer and requests its first page. The bot's stored list is
     * shown right away and scrolled to the end, and the page arrives later through
     * handleChatResult. An unknown id only shows listBot3, with no request and no scroll.
     */
    private fun updateUI(userProfile: Bots) {
        sharedPrefs?.selectedAvatar = gson.toJson(userProfile)
        viewModel.selectedAvatar = userProfile
        userProfile.avatarImage?.let { loadImage(binding.userImage, it) }
        binding.userName.text = userProfile.name ?: ""
        when (userProfile.id) {
            "97831" -> {
                if (!viewModel.apiCalledBot2) {
                    viewModel.apiCalledBot2 = true
                    viewModel.avatarType = 2
                    showShimmer()
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10))
                }
                viewModel.chatAdapter?.setData(viewModel.listBot2)
                binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
            }
            "97832" -> {
                if (!viewModel.apiCalledBot1) {
                    viewModel.apiCalledBot1 = true
                    showShimmer()
                    viewModel.avatarType = 1
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10))
                }
                viewModel.chatAdapter?.setData(viewModel.listBot1)
                binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
            }
            "97835" -> {
                if (!viewModel.apiCalledBot3) {
                    viewModel.apiCalledBot3 = true
                    viewModel.avatarType = 3
                    showShimmer()
                    viewModel.chatHistory(ChatHistoryRequest(viewModel.selectedAvatar.id, sharedPrefs?.userId, 10))
                }
                viewModel.chatAdapter?.setData(viewModel.listBot3)
                binding.recyclerViewGpt.scrollToPosition(viewModel.chatAdapter?.chatList?.size?.minus(1) ?: 0)
            }
            else -> {
                viewModel.chatAdapter?.setData(viewModel.listBot3)
            }
        }
    }

    private fun setAdapterData() {
        // A TypeToken keeps the ArrayList<Bots> element type, which Gson cannot recover from the
        // erased class alone.
        val type = object : TypeToken<ArrayList<Bots>>() {}.type
        val botsList = gson.fromJson<ArrayList<Bots>>(sharedPrefs?.avatarsList, type)
        avatarsAdapter?.setData(botsList)
    }

    /**
     * Opening sets the drawer panel to 80% of the layout width, for example 864 px on a 1080 px
     * layout, and disables the main content. Closing unlocks the drawer, enables the content again
     * and brings the panel to the front.
     */
    private fun toggleDrawer() {
        if (binding.drawerLayout.isDrawerOpen(binding.navView)) {
            binding.drawerLayout.closeDrawer(binding.navView)
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            binding.mainContent.isEnabled = true
            binding.mainContent.isClickable = true
            binding.navView.bringToFront()
        } else {
            val desiredWidth = (binding.drawerLayout.width * 0.8).toInt()

            binding.drawerLayout.openDrawer(binding.navView)
            binding.navView.layoutParams.width = desiredWidth
            binding.navView.requestLayout()

            binding.mainContent.isEnabled = false
            binding.mainContent.isClickable = false
        }
    }

    /**
     * A new adapter is made for each view and stored on the ViewModel. The observers, callbacks
     * and updateUI all reach it through viewModel.chatAdapter.
     */
    private fun setUpRecyclerView() {
        viewModel.chatAdapter = ChatAdapter(viewModel)
        binding.recyclerViewGpt.adapter = viewModel.chatAdapter
        binding.recyclerViewGpt.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Uses the window token of the activity's content root, so the keyboard hides whichever field
     * has focus.
     */
    private fun hideKeyboard(activity: Activity) {
        val view = activity.findViewById<View>(android.R.id.content)
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The picked image's Uri is delivered to resultLauncher.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        resultLauncher.launch(intent)
    }

    /**
     * Only stores the Uri in selectedImageUri. A cancelled pick leaves the earlier value in place.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            data?.let { selectedImageUri = it.data }
        }
    }

    /**
     * Confirming starts a logout that needs both userId and authToken, since !! throws if either
     * is missing. The outcome is handled by the logoutStatus observer.
     */
    private fun showDialog(message: String, positiveButtonText: String, negativeButtonText: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(message).setPositiveButton(positiveButtonText) { dialog, _ ->
            viewModel.logout(sharedPrefs?.userId!!, sharedPrefs?.authToken!!)
            dialog.dismiss()
        }.setNegativeButton(negativeButtonText) { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }

    private fun openShowCase() {
        openShowCase1();
    }

    /**
     * The first guide points at the record button. Its listener runs when the user taps outside to
     * dismiss it, and that opens the second guide. The fonts are loaded from assets each time a
     * guide is shown.
     */
    internal fun openShowCase1() {
        val contentFont = Typeface.createFromAsset(requireContext().assets, "montserrat_regular.ttf")
        val headerFont = Typeface.createFromAsset(requireContext().assets, "montserrat_semibold.ttf")
        GuideView.Builder(requireActivity()).setTitle("Text & Audio Message")
            .setContentText("You can send text and audio messages to the\ncompanion and get suitable responses.")
            .setGravity(Gravity.center).setContentTypeFace(contentFont).setTitleTypeFace(headerFont)
            .setDismissType(DismissType.outside).setTargetView(binding.recordButton).setGuideListener {
                openShowCase2()
            }.setPointerType(PointerType.arrow).build().show()
    }

    /**
     * Points at the clear-chat button. Dismissing it is the only place showcaseDisplayed is set,
     * which stops the guides in later onStart calls.
     */
    private fun openShowCase2() {
        val contentFont = Typeface.createFromAsset(requireContext().assets, "montserrat_regular.ttf")
        val headerFont = Typeface.createFromAsset(requireContext().assets, "montserrat_semibold.ttf")
        GuideView.Builder(requireActivity()).setTitle("Clear Chat").setContentText("You can clear your chat here.")
            .setGravity(Gravity.center).setContentTypeFace(contentFont).setTitleTypeFace(headerFont)
            .setDismissType(DismissType.outside).setPointerType(PointerType.arrow)
            .setTargetView(binding.clearChatButton).setGuideListener {
                sharedPrefs?.showcaseDisplayed = true
            }.build().show()
    }
}
