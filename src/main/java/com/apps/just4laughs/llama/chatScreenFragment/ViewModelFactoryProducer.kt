package com.apps.just4laughs.llama.chatScreenFragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(private val fragment : Fragment, private val ownerDelegate : Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {

    override fun invoke() : ViewModelProvider.Factory {
        // Uses the owner's default factory. If the owner has none, the fragment's default factory
        // is used.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory;
    }

}
