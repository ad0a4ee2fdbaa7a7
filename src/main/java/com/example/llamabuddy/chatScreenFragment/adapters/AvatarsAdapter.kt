/*
 * Shows a list of Bots as RecyclerView rows, each with an image and a name, and passes a tapped
 * row's Bots to mListener. Both setData and addData replace avatarsList and then redraw the whole
 * list. getItemCount and onBindViewHolder both read that list, so the row count and the bound
 * items stay in step.
 */
package com.example.llamabuddy.chatScreenFragment.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.apps.just4laughs.databinding.RecyclerDrawerItemBinding
import com.apps.just4laughs.llama.utils.loadImage
import com.example.llamabuddy.avatarsScreen.model.Bots
import com.example.llamabuddy.chatScreenFragment.clickInterface.ClickListener

class AvatarsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When this is null, taps on rows are ignored.
     */
    var mListener: ClickListener? = null
    var avatarsList: List<Bots> = emptyList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: RecyclerDrawerItemBinding =
            RecyclerDrawerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AvatarViewHolder(binding = binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position always falls inside avatarsList, because the row count comes from the same
        // list.
        val avatars: Bots = avatarsList[position]
        (holder as AvatarViewHolder).onBind(avatars)
    }

    override fun getItemCount(): Int {
        return avatarsList.size
    }

    fun setData(avatar: List<Bots>) {
        this.avatarsList = avatar
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(avatar: Bots) {
        // Builds a new list instead of changing the old one, so a 3-item list plus one avatar
        // becomes a 4-item list.
        this.avatarsList= avatarsList+avatar
        notifyDataSetChanged()
    }

    inner class AvatarViewHolder(val binding: RecyclerDrawerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBind(avatar: Bots) {
            binding.userImage.loadImage(avatar.avatarImage ?: "")
            binding.chatText.text = avatar.name
            // The listener is read at tap time, so a listener set after binding still receives the
            // click.
            binding.root.setOnClickListener { mListener?.onClick(avatar) }
        }
    }
}
