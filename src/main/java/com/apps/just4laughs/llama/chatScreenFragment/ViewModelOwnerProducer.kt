package com.apps.just4laughs.llama.chatScreenFragment

import androidx.fragment.app.Fragment

class ViewModelOwnerProducer(private val fragment : Fragment) : () -> Fragment {

    /**
     * Always returns the fragment given at construction, never a different one.
     */
    override fun invoke() : Fragment {
        return fragment;
    }

}
