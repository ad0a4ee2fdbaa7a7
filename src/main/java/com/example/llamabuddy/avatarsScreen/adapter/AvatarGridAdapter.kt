/*
 * Shows a list of Bots as grid cells, each with an image, a name and an info button, and keeps a
 * single selected position that turns that cell's border green. Callers fill it with setData and
 * set mListener to receive clicks. A tap on an image records the selection and redraws every cell,
 * so the old selection's border goes back to black.
 */
package com.example.llamabuddy.avatarsScreen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.apps.just4laughs.R
import com.apps.just4laughs.databinding.AvatarGridItemBinding
import com.apps.just4laughs.llama.utils.loadImage
import com.example.llamabuddy.avatarsScreen.model.AvatarGridInterface
import com.example.llamabuddy.avatarsScreen.model.Bots

class AvatarGridAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    var avatarsList: List<Bots> = listOf()
    /**
     * -1 marks no selection, since no adapter position is negative.
     */
    var selectedIndex=-1
    /**
     * Clicks are dropped silently while this is null.
     */
    var mListener: AvatarGridInterface? =null
    /**
     * Puts each word on its own line, so "Tech Guru" shows as "Tech\nGuru".
     */
    fun replaceSpacesWithNewlines(input: String): String {
        return input.replace(" ", "\n")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AvatarGridItemBinding.inflate(inflater, parent,false )
        return AvatarViewHolder(binding)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val avatar = avatarsList[position]
        (holder as AvatarViewHolder).onBind(avatar)
    }
    override fun getItemCount(): Int {
        return avatarsList.size
    }
    /**
     * Replaces the list outright and redraws every cell, with no diffing.
     */
    fun setData(avatar: List<Bots>){
        avatarsList = avatar
        notifyDataSetChanged()
    }
    inner class AvatarViewHolder(val binding: AvatarGridItemBinding): RecyclerView.ViewHolder(binding.root) {
        val context: Context = binding.root.context
        fun onBind(avatar: Bots){
            // The position is read at bind time, so the border matches whatever selectedIndex
            // holds at that moment.
            if (selectedIndex == adapterPosition) {
                binding.maleProfile.borderColor=context.resources.getColor(R.color.green_selected, null)
            }
            else {
                binding.maleProfile.borderColor = context.resources.getColor(R.color.black, null)
            }

            // A null image URL is passed on as an empty string.
            loadImage(binding.maleProfile, avatar.avatarImage ?: "")
            binding.avatarName.setText(replaceSpacesWithNewlines(avatar.name ?: ""))
            binding.infoButton.setOnClickListener {
                mListener?.onInfoClick(avatar.description ?: "")
            }
            binding.maleProfile.setOnClickListener {
                mListener?.onAvatarClick(avatar)
                // The whole list is redrawn so both the new and the previous selection get their
                // border colors rebound.
                selectedIndex = adapterPosition
                notifyDataSetChanged()
            }
            // Returning true consumes the long press, so the tap handler does not also fire.
            binding.maleProfile.setOnLongClickListener {
                mListener?.onInfoClick(avatar.description ?: "")
                true
            }

        }

    }
}
