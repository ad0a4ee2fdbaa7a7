package com.apps.just4laughs.llama.chatScreenFragment

import android.widget.Toast
import com.example.kamalgpt.model.Choice

/**
 * Always stops the shimmer and the refresh spinner; a null list shows a toast and changes nothing.
 */
fun ChatScreenFragment.handleChatResult(listChat : ArrayList<Choice>?){
    hideShimmer();
    binding.refreshLayout.isRefreshing = false;
    if (null != listChat)
        // New results are placed before the bot's stored history
        when(viewModel.avatarType){
            1->{
                // Both the adapter append and the history update wait one second. Avatar types
                // other than 1, 2 or 3 are ignored.
                android.os.Handler().postDelayed({
                    viewModel.chatAdapter?.appendData(listChat);
                    // The sum builds a new list, so listBot1 is replaced rather than changed in
                    // place.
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
