package com.apps.just4laughs.llama.chatScreenFragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer : () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() : ViewModelStoreOwner {
        // Calls the wrapped producer on every invocation. No result is cached.
        return ownerProducer();
    }

}
