package com.apps.just4laughs.llama.chatScreenFragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate : Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    override fun invoke() : ViewModelStore {
        // Reading value makes the lazy owner resolve on first use.
        return ownerDelegate.value.viewModelStore;
    }

}
