/*
 * Shows a chat thread in a RecyclerView and picks one of five row layouts for each message from
 * its view_type: outgoing text, incoming text, a loading row, outgoing audio and incoming audio.
 * Rows are bound from chatList, which setData, appendData, addData and removeLastData replace or
 * edit before a full refresh. All audio rows share one MediaPlayer owned by the adapter. A play
 * tap writes the message's base64 audio to a cached mp3 named after its timestamp if that file is
 * missing or empty, stops any earlier playback and plays the file. currentItemPosition records the
 * row last played, so that row can be rebound to its idle look when another row starts or the
 * player is released.
 */
package com.apps.just4laughs.llama.chatScreenFragment.adapters

import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.apps.just4laughs.databinding.IncomingAudioMessageBinding
import com.apps.just4laughs.databinding.IncomingMessageBinding
import com.apps.just4laughs.databinding.LoadingRecyclerViewBinding
import com.apps.just4laughs.databinding.OutgoingAudioMessageBinding
import com.apps.just4laughs.databinding.OutgoingMessageBinding
import com.apps.just4laughs.llama.utils.loadImage
import com.example.kamalgpt.model.Choice
import com.example.llamabuddy.chatScreenFragment.viewModel.MyViewModel
import com.example.llamabuddy.utils.AppHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * viewModel supplies the avatar image for incoming rows, and removeLastData reads the list size
 * through its chatAdapter.
 */
class ChatAdapter(private val viewModel: MyViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nothing in the adapter assigns SELF after this, so it stays 0 despite being a var.
     */
    var SELF: Int = 0
        private set
    /**
     * Each of these ids equals the Choice.view_type code it stands for, so getItemViewType maps
     * codes 0 to 4 onto themselves.
     */
    val OTHER: Int = 1
    val LOADING: Int = 2
    val AUDIO_OUTGOING: Int = 3
    val AUDIO_INCOMING: Int = 4
    var chatList: ArrayList<Choice> = ArrayList()
    /**
     * -1 means no audio row has been played yet. The play handlers set it only after the play
     * call, and releaseMediaPlayer leaves it as it is.
     */
    var currentItemPosition = -1
    /**
     * Null whenever nothing is playing. stopAudioPlayback and failed starts set it back to null,
     * so only one player exists at a time across all rows.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            SELF -> {
                val itemBinding =
                    OutgoingMessageBinding.inflate(layoutInflater, parent, false)
                SelfChatViewHolder(itemBinding)
            }

            OTHER -> {
                val itemBinding =
                    IncomingMessageBinding.inflate(layoutInflater, parent, false)
                OtherChatViewHolder(itemBinding)
            }

            LOADING -> {
                val itemBinding =
                    LoadingRecyclerViewBinding.inflate(layoutInflater, parent, false)
                OtherChatLoadingViewHolder(itemBinding)
            }

            AUDIO_OUTGOING -> {
                val itemBinding =
                    OutgoingAudioMessageBinding.inflate(layoutInflater, parent, false)
                SelfAudioViewHolder(itemBinding)
            }

            AUDIO_INCOMING -> {
                val itemBinding =
                    IncomingAudioMessageBinding.inflate(layoutInflater, parent, false)
                OtherAudioViewHolder(itemBinding)
            }

            else -> {
                val itemBinding =
                    IncomingMessageBinding.inflate(layoutInflater, parent, false)
                OtherChatViewHolder(itemBinding)
            }
        }
    }

    /**
     * Unknown view_type values, such as 7, map to -1 rather than throwing.
     */
    override fun getItemViewType(position: Int): Int {
        return when (chatList[position].view_type) {
            0 -> SELF
            1 -> OTHER
            2 -> LOADING
            3 -> AUDIO_OUTGOING
            4 -> AUDIO_INCOMING
            else -> -1
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val chat = chatList[position]
        // Branches on the holder's own type, not on chat.view_type, so each cast matches the
        // holder that onCreateViewHolder built for that type.
        when (holder.itemViewType) {
            SELF -> {
                val selfChatViewHolder = holder as SelfChatViewHolder
                selfChatViewHolder.onBind(chat)
            }

            OTHER -> {
                val otherChatViewHolder = holder as OtherChatViewHolder
                otherChatViewHolder.onBind(chat)
            }

            LOADING -> {
                val otherChatLoadingViewHolder = holder as OtherChatLoadingViewHolder
                otherChatLoadingViewHolder.onBind(chat)
            }

            AUDIO_OUTGOING -> {
                val selfAudioViewHolder = holder as SelfAudioViewHolder
                selfAudioViewHolder.onBind(chat)
            }

            AUDIO_INCOMING -> {
                val otherAudioViewHolder = holder as OtherAudioViewHolder
                otherAudioViewHolder.onBind(chat)
            }
        }
    }

    override fun getItemCount(): Int {
        return chatList.size
    }

    fun setData(chat: List<Choice>) {
        // The given list object itself becomes chatList, with no copy, so later edits such as
        // removeLastData change the caller's list too.
        chatList = chat as ArrayList<Choice>
        notifyDataSetChanged()
    }

    fun appendData(chat: List<Choice>) {
        // New items go in front of the existing ones: a chatList of [c, d] with chat [a, b] gives
        // [a, b, c, d]. A new list is built on every call.
        chatList = (chat + chatList) as ArrayList<Choice>
        notifyDataSetChanged()
    }

    fun addData(chat: Choice) {
        // Appends at the end by building a new list, so the previous chatList object is not
        // modified.
        chatList = (chatList + chat) as ArrayList<Choice>
        notifyDataSetChanged()
    }

    fun removeLastData() {
        // The index comes from the size of viewModel.chatAdapter's list. If that list is empty the
        // index is -1 and removeAt throws; if chatAdapter is null, the !! throws.
        chatList.removeAt(viewModel.chatAdapter?.chatList!!.size.minus(1))
        notifyDataSetChanged()
    }

    inner class SelfChatViewHolder(val binding: OutgoingMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(chat: Choice) {
            binding.chatText.text = chat.text
            // The timestamp is epoch milliseconds held as a Long-compatible value and is shown as
            // a clock time by getDateTime.
            binding.timestamp.text = getDateTime(chat.timestamp.toString())
        }
    }

    inner class OtherChatViewHolder(val binding: IncomingMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(chat: Choice) {
            binding.timestamp.text = getDateTime(chat.timestamp.toString())
            binding.chatText.text = chat.text
            // When avatarImage is null nothing is loaded, and the image view keeps whatever it
            // last showed.
            viewModel.selectedAvatar.avatarImage?.also {
                binding.userImage.loadImage(it)
            }
        }
    }

    inner class OtherChatLoadingViewHolder(val binding: LoadingRecyclerViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(chat: Choice) {
            viewModel.selectedAvatar.avatarImage?.also {
                binding.userImage.loadImage(it)
            }
        }
    }

    inner class SelfAudioViewHolder(val binding: OutgoingAudioMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The buttons and animation are reset on every bind because a recycled holder may come
         * from a row that was playing. notifyItemChanged relies on this reset to return a row to
         * its idle look.
         */
        fun onBind(chat: Choice) {
            binding.timestamp.text = getDateTime(chat.timestamp.toString())
            binding.stopAudio.visibility = View.GONE
            binding.playAudio.visibility = View.VISIBLE
            binding.lottieAnimation.cancelAnimation()
            binding.lottieAnimation.progress = 0f

            binding.stopAudio.setOnClickListener {
                binding.stopAudio.visibility = View.GONE
                binding.playAudio.visibility = View.VISIBLE
                binding.lottieAnimation.cancelAnimation()
                binding.lottieAnimation.progress = 0f
                stopAudioPlayback()
            }

            // The animation loops without end until the stop button, completion of playback or a
            // rebind cancels it.
            binding.playAudio.setOnClickListener {
                binding.stopAudio.visibility = View.VISIBLE
                binding.playAudio.visibility = View.GONE
                binding.lottieAnimation.playAnimation()
                binding.lottieAnimation.repeatMode = ValueAnimator.RESTART
                binding.lottieAnimation.repeatCount = ValueAnimator.INFINITE
                playAudioSimple(
                    chat.timestamp.toString(),
                    binding.root.context,
                    binding,
                    adapterPosition,
                    chat.audio_message ?: ""
                )
                // This is assigned after playAudioSimple so that the call still compares against
                // the row that played before.
                currentItemPosition = adapterPosition
            }
        }
    }

    inner class OtherAudioViewHolder(val binding: IncomingAudioMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(
            chat: Choice
        ) {
            viewModel.selectedAvatar.avatarImage?.also {
                binding.userImage.loadImage(it)
            }
            binding.timestamp.text = getDateTime(chat.timestamp.toString())
            binding.stopAudio.visibility = View.GONE
            binding.playAudio.visibility = View.VISIBLE
            binding.lottieAnimation.cancelAnimation()
            binding.lottieAnimation.progress = 0f

            binding.stopAudio.setOnClickListener {
                binding.stopAudio.visibility = View.GONE
                binding.playAudio.visibility = View.VISIBLE
                binding.lottieAnimation.cancelAnimation()
                binding.lottieAnimation.progress = 0f
                stopAudioPlayback()
            }

            binding.playAudio.setOnClickListener {
                binding.stopAudio.visibility = View.VISIBLE
                binding.playAudio.visibility = View.GONE
                binding.lottieAnimation.playAnimation()
                binding.lottieAnimation.repeatMode = ValueAnimator.RESTART
                binding.lottieAnimation.repeatCount = ValueAnimator.INFINITE
                // Incoming audio goes through playAudio, which takes the message text in addition
                // to the arguments playAudioSimple takes.
                playAudio(
                    chat.timestamp.toString(),
                    binding.root.context,
                    chat.text ?: "",
                    binding,
                    adapterPosition,
                    chat.audio_message ?: ""
                )
                currentItemPosition = adapterPosition
            }

        }
    }

    /**
     * Formats with the default locale and time zone. For a non-numeric input such as "abc", toLong
     * throws, and the exception's text is returned and shown in place of a time.
     */
    private fun getDateTime(s: String): String {
        return try {
            val sdf = SimpleDateFormat("h:mm a")
            val netDate = Date(s.toLong())
            sdf.format(netDate)
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun playAudio(
        fileName: String,
        context: Context,
        text: String,
        binding: IncomingAudioMessageBinding,
        position: Int,
        base64Text: String
    ) {
        // The cache file is named after the message timestamp. For a timestamp of 123, the path is
        // the audios cache directory, then the separator, then 123.mp3.
        val appBaseFolderPath: String =
            AppHelper.getInstance().getCacheDirectory(context, "audios") + File.separator + fileName + ".mp3"

        // Example: row 2 is playing and row 5 is tapped. Row 2 is neither -1 nor 5, so it is
        // rebound to show play instead of stop.
        if (currentItemPosition != -1 && currentItemPosition != position) {
            notifyItemChanged(currentItemPosition)
        }

        // Playback stops before any file writing, so two rows never play at once.
        stopAudioPlayback()

        // Decoding happens only when the cached file is missing or empty; otherwise the existing
        // file is reused.
        if (!File(appBaseFolderPath).exists() || File(appBaseFolderPath).length() <= 0) {
            //save File to cache
            AppHelper.getInstance()
                .base64ToAudioFile(base64Text, appBaseFolderPath)
            //play file
            if (mediaPlayer == null) {
                // stopAudioPlayback has just set mediaPlayer to null, so this branch is always
                // taken and a new player is built.
                mediaPlayer = MediaPlayer()
                // prepare() runs synchronously. If setDataSource or prepare fails, the error is
                // printed, the player released and the row rebound to its idle look.
                try {
                    mediaPlayer?.setDataSource(appBaseFolderPath)
                    mediaPlayer?.prepare()
                    mediaPlayer?.start()
                    // On completion only the visuals are reset. The finished player stays in
                    // mediaPlayer until the next play tap or releaseMediaPlayer releases it.
                    mediaPlayer?.setOnCompletionListener {
                        binding.stopAudio.visibility = View.GONE
                        binding.playAudio.visibility = View.VISIBLE
                        binding.lottieAnimation.cancelAnimation()
                        binding.lottieAnimation.progress = 0f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    // Rebinding the tapped row turns its stop button back into play and cancels
                    // the animation that the click handler started.
                    notifyItemChanged(position)
                }
            }
        } else {
            //play file
            if (mediaPlayer == null) {
                // This follows the same start and failure sequence as the branch above, for an mp3
                // already in the cache.
                mediaPlayer = MediaPlayer()
                try {
                    mediaPlayer?.setDataSource(appBaseFolderPath)
                    mediaPlayer?.prepare()
                    mediaPlayer?.start()
                    mediaPlayer?.setOnCompletionListener {
                        binding.stopAudio.visibility = View.GONE
                        binding.playAudio.visibility = View.VISIBLE
                        binding.lottieAnimation.cancelAnimation()
                        binding.lottieAnimation.progress = 0f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Works the same way as playAudio, but updates an outgoing audio row and takes no message
     * text.
     */
    private fun playAudioSimple(
        fileName: String,
        context: Context,
        binding: OutgoingAudioMessageBinding,
        position: Int,
        base64Text: String
    ) {
        val appBaseFolderPath: String =
            AppHelper.getInstance().getCacheDirectory(context, "audios") + File.separator + fileName + ".mp3"

        if (currentItemPosition != -1 && currentItemPosition != position) {
            notifyItemChanged(currentItemPosition)
        }

        stopAudioPlayback()

        // As in playAudio, base64ToAudioFile runs only when the cached mp3 is absent or has zero
        // length.
        if (!File(appBaseFolderPath).exists() || File(appBaseFolderPath).length() <= 0) {
            //save File to cache
            AppHelper.getInstance()
                .base64ToAudioFile(base64Text, appBaseFolderPath)
            //play file
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                try {
                    mediaPlayer?.setDataSource(appBaseFolderPath)
                    mediaPlayer?.prepare()
                    mediaPlayer?.start()
                    mediaPlayer?.setOnCompletionListener {
                        binding.stopAudio.visibility = View.GONE
                        binding.playAudio.visibility = View.VISIBLE
                        binding.lottieAnimation.cancelAnimation()
                        binding.lottieAnimation.progress = 0f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    // On failure, the outgoing row is rebound to its idle look, just as in
                    // playAudio.
                    notifyItemChanged(position)
                }
            }
        } else {
            //play file
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                try {
                    mediaPlayer?.setDataSource(appBaseFolderPath)
                    mediaPlayer?.prepare()
                    mediaPlayer?.start()
                    mediaPlayer?.setOnCompletionListener {
                        binding.stopAudio.visibility = View.GONE
                        binding.playAudio.visibility = View.VISIBLE
                        binding.lottieAnimation.cancelAnimation()
                        binding.lottieAnimation.progress = 0f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mediaPlayer?.release()
                    mediaPlayer = null
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * The player is reset, released and dropped.
     */
    private fun stopAudioPlayback() {
        // Every call is null-safe, so with no player this method does nothing.
        mediaPlayer?.pause()
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Can be called from outside the adapter to end playback. Exceptions from the player are
     * printed rather than thrown.
     */
    fun releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.pause()
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
                // Rebinding the last played row resets its buttons, since onBind restores the idle
                // look. This only happens when a player existed.
                if (currentItemPosition != -1) notifyItemChanged(currentItemPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
